/*
 * Shows one gallery frame in a grid. The frame can be locked behind a gem price, empty, or holding
 * a finished picture that earns coins on a timer. The constructor rebuilds the frame from saved
 * data: an add/back button, a clock button that changes the earn interval, a coin button that pays
 * out, and for locked frames a lock icon with an unlock price. These buttons are added to the
 * parent group, not to this actor, so draw() attaches them the first time a parent exists and
 * moves them to the parent's position every frame. The countdown runs inside draw(). Removing a
 * picture and collecting coins both write the shared picture list back to prefs as JSON.
 */
package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.google.gson.Gson;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.callbacks.DataCallback;
import com.jalnetor.game.callbacks.IntCallback;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.data.PainterData;
import com.jalnetor.game.events.EventAchievement;
import com.jalnetor.game.manager.ScreenNavigator;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Counts the timer down in remainingSeconds. The timing flag controls whether the time strip is
 * drawn and counted. The countingDown flag controls whether the clock button is still positioned.
 */
public class GallerySlot extends Actor implements GameConstants
{
    private Texture pictureTexture = null;
    private DonePicture picture;
    private Texture timeBackground;
    private GlyphLayout timeLayout;
    private BitmapFont font;
    private String timeText;
    private float remainingSeconds = 0;
    private boolean timing = false;
    private int slotIndex;
    private int coinReward;
    private IconLabelButton coinButton;
    private TouchButton clockButton;
    private TouchButton addButton;
    private boolean childrenAdded = true;
    private boolean countingDown = false;
    private IntCallback rewardListener;
    private boolean locked;
    private CostLabel unlockButton;
    private int unlockCost;
    private Image lockIcon;



    /**
     * slotNumber starts at 1, because the unlock price is read at index slotNumber - 1. A slot
     * number of 0 would go out of bounds. A null name leaves the frame without a picture texture,
     * so it acts as an empty frame.
     */
    public GallerySlot(int slotNumber, String name, DonePicture picture, boolean locked, GemCounter counter, IntCallback rewardListener, DataCallback callback, ActionStarter onUnlock,
                       ActionStarter onCantUnlock)
    {
        this.slotIndex = slotNumber;
        this.rewardListener = rewardListener;
        this.picture = picture;
        this.locked = locked;
        PainterData painterData = PainterData.getInstance();
        unlockCost = painterData.getGallerySlotCost()[slotNumber - 1];


        if (name != null)
        {
            pictureTexture = GameAssets.getExternalTexture(name);
            timeBackground = GameAssets.getTexture("gallery_screen/time_background.png");
        }

        timeLayout = new GlyphLayout();

        font = GameAssets.regularFont;

        // Holds the shared list of saved pictures. It is searched and written back to prefs when a
        // picture is taken down or collected.
        pictures = DonePicture.getInstance();

        // Empty slot: ask for a picture to mount; filled slot: take the mounted picture down
        addButton = new TouchButton("gallery_screen/add_normal.png", getX(), getY(), new ActionStarter()
        {
            @Override
            public void startAction()
            {

                Gdx.app.log("PictureNumber", "" + getSlotIndex());

                if (getPictureTexture() == null)
                {

                    callback.onResult(GallerySlot.this);
                } else
                {

                    // Looks for the saved picture whose id equals this slot's index. It resets
                    // that picture's id and start time to 0, then saves the whole list again. Only
                    // the first match is changed, because of the break.
                    for (DonePicture p : pictures)
                    {

                        if (p.getId() == getSlotIndex())
                        {
                            p.setId(0);
                            p.setStartTime(0);

                            Gson gson = new Gson();
                            prefs.putString("done_pictures", gson.toJson(pictures)).flush();
                            setPictureTexture(null);
                            addButton.setImagePath("gallery_screen/add_normal.png");

                            if (clockButton != null)
                            {
                                clockButton.remove();
                            }

                            if (coinButton != null)
                            {
                                coinButton.remove();
                            }

                            break;
                        }
                    }
                }

            }
        });


        // Works out how much of the earn interval is left from the saved start time. getTime() is
        // in hours, so it is multiplied by 3,600,000 to get milliseconds. Example: a 4-hour
        // interval started 1 hour ago leaves 3 hours, so remainingSeconds = 10800.
        if (picture != null)
        {
            long startTime = picture.getStartTime();
            float timePassed = System.currentTimeMillis() - startTime;

            if (timePassed < picture.getTime() * 60.0F * 60.0F * 1000.0F)
            {
                remainingSeconds = (picture.getTime() * 60.0F * 60.0F * 1000.0F - timePassed) / 1000.0F;
                setTimeText(formatTime(remainingSeconds));
                timing = true;
                countingDown = true;
                startClock();

                createCoinButton("gallery_screen/gold_button_inactive.png");
                coinButton.setHighlight(false);


            } else
            {
                // The interval has already run out. The coin button appears highlighted and ready
                // to collect, and the add/back button is detached, so only collecting is possible.
                createCoinButton("gallery_screen/gold_button.png");
                coinButton.setHighlight(true);
                addButton.remove();
            }

            addButton.setImagePath("gallery_screen/back_normal.png");

        }

        // Must run after the coin button exists, because computeIdleEarn ends in setCoinText,
        // which uses coinButton.
        if (picture != null)
        {
            computeIdleEarn();
        }


        if(locked)
        {
            unlockButton = new CostLabel(unlockCost, GameAssets.largeFont, 0, 0);
            lockIcon = new Image(GameAssets.getTexture("gallery_screen/locked_icon.png"));



            unlockButton.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    super.clicked(event, x, y);

                    // Unlocking takes the gems, saves the new count, and swaps the lock visuals
                    // for the add button. It also adds one to the stored unlocked-frame count,
                    // which defaults to 6 when absent. So the first unlock reads 6 and writes 7.
                    if (counter.getCount() >= unlockCost)
                    {
                        counter.setCount(counter.getCount() - unlockCost);
                        prefs.putInteger("gems", counter.getCount());
                        lockIcon.remove();
                        unlockButton.remove();
                        getParent().addActor(addButton);
                        GallerySlot.this.locked = false;

                        int unlockedFrames = prefs.getInteger("unlocked_frames", 6) + 1;
                        prefs.putInteger("unlocked_frames", unlockedFrames).flush();
                        onUnlock.startAction();


                        EventBus.getDefault().post(new EventAchievement(EventAchievement.AchievementType.UNLOCK_20_GALLERY, EventAchievement.AchievementType.UNLOCK_100_GALLERY,
                                EventAchievement.AchievementType.UNLOCK_200_GALLERY));

                    } else
                    {
                        onCantUnlock.startAction();
                    }
                }
            });

        }

    }

    private List<DonePicture> pictures;

    @Override
    public void act(float delta)
    {

        // Advances the add button directly every frame, including while it is detached from the
        // parent.
        addButton.act(delta);
        super.act(delta);
    }

    @Override
    public void draw (Batch batch, float alpha)
    {
        super.draw(batch, alpha);

        if (pictureTexture != null)
        {
            batch.draw(pictureTexture, getX(), getY(), getWidth(), getHeight());

            if (timing)
            {
                batch.draw(timeBackground, getX(), getY() + getHeight() - timeBackground.getHeight(), getWidth(), timeBackground.getHeight());
                // Draws the time right-aligned in a 215-pixel-wide box that starts 50 pixels from
                // the frame's left edge.
                font.draw(batch, timeText, getX() + 50, getY() + 225 + timeLayout.height + 8, 215, Align.right, false);

                // The countdown runs on the frame delta during drawing, so it only moves while the
                // frame is being drawn. On reaching zero the clock and add buttons are detached
                // and the coin button becomes collectable.
                remainingSeconds = remainingSeconds - Gdx.graphics.getDeltaTime();
                setTimeText(formatTime(remainingSeconds));

                if (remainingSeconds <= 0)
                {
                    timing = false;
                    countingDown = false;

                    clockButton.remove();
                    addButton.remove();
                    coinButton.setImagePath("gallery_screen/gold_button.png");
                    coinButton.setHighlight(true);


                }
            }

            if (countingDown && clockButton != null)
            {
                // The buttons belong to the parent group, so they are placed relative to the
                // parent's position and recalculated every frame.
                clockButton.setBounds(getParent().getX() + 40, getParent().getY() + getParent().getHeight() - 100, clockButton.getWidth(), clockButton.getHeight());
            }


            if (coinButton != null)
            {
                coinButton.setBounds(getParent().getX() + 155, getParent().getY() + 50, coinButton.getWidth(), coinButton.getHeight());
            }
        }


        if(!locked)
        {
            addButton.setBounds(getParent().getX() + 50, getParent().getY() + 50, addButton.getWidth(), addButton.getHeight());
        }

        else
        {
            lockIcon.setBounds(getParent().getX() + 50, getParent().getY() + 50, lockIcon.getWidth(), lockIcon.getHeight());
            unlockButton.setBounds(getParent().getX() + 40, getParent().getY() + 130, unlockButton.getWidth(), unlockButton.getHeight());
        }



        // The slot's buttons live in the parent group; add them once the parent is known
        if (getParent() != null && childrenAdded)
        {
            // Runs once, on the first draw that has a parent. Buttons created before then (in the
            // constructor) are attached here. Buttons created later attach themselves when a
            // parent already exists.
            childrenAdded = false;

            if(!locked)
            {
                // When the timer has already finished, the add button is left off, matching the
                // constructor removing it in that case.
                if (pictureTexture == null || timing)
                {
                    getParent().addActor(addButton);
                }

                if (coinButton != null && pictureTexture != null)
                {
                    getParent().addActor(coinButton);
                }

                if (clockButton != null && pictureTexture != null)
                {
                    getParent().addActor(clockButton);
                }

            }

            else
            {

                if(lockIcon != null)
                {
                    getParent().addActor(lockIcon);
                }

                if(unlockButton != null)
                {
                    getParent().addActor(unlockButton);
                }
            }
        }
    }

    private void animateCoinReward()
    {
        try
        {
            // Starts the flying coin just below the coin button and converts that point to stage
            // coordinates. Any failure is passed to the navigator's exception logger instead of
            // being thrown.
            Vector2 pos = new Vector2(coinButton.getX() + 36, coinButton.getY() - 30);
            localToStageCoordinates(pos);

            TextureActor2 rewardCoin = new TextureActor2("gallery_screen/coin_icon_gallery.png", pos.x, pos.y);
            Gdx.app.log("positionActor", "X: " + rewardCoin.getX() + " Y: " + rewardCoin.getY());
            getStage().addActor(rewardCoin);

            Tween action = Tween.to(rewardCoin, 3, 1.0F);
            action.ease(TweenEquations.easeInOutQuad);
            action.target(125.0F, 1205.0F);
            // When the tween ends, particles play near the target point and the temporary coin
            // actor is removed.
            action.setCallback((type, source) -> {
                playParticles(150, 1210);
                rewardCoin.remove();
            });
            action.start(GameAssets.getTweenManager());


        } catch (Exception e)
        {
            ScreenNavigator.getInstance().getCallback().logException(e);
        }
    }

    /**
     * Creates a new clock button each time it is called. Tapping it moves the picture to the next
     * earn interval: the interval id goes 1, 2, 3 and then wraps back to 1. The tap then
     * recalculates the reward and restarts the timer from now.
     */
    private void startClock()
    {
        // Each tap on the clock cycles to the next idle earn interval and restarts the timer
        clockButton = new TouchButton("gallery_screen/clock.png", getX(), getY() + getHeight() - 50, new ActionStarter()
        {
            @Override
            public void startAction()
            {
                int id = picture.getTimeId();


                // Example: a current id of 3 becomes 4, which is above 3, so it wraps to 1.
                if (++id > 3)
                {
                    id = 1;
                }

                switch (id)
                {
                    case 1:
                        coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval01().getMultiplier());
                        picture.setTimeId(1);
                        picture.setMultiplier(PainterData.getInstance().getPictureIdleEarnInterval01().getMultiplier());
                        picture.setTime(PainterData.getInstance().getPictureIdleEarnInterval01().getTime());
                        break;
                    case 2:
                        coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval02().getMultiplier());
                        picture.setTimeId(2);
                        picture.setMultiplier(PainterData.getInstance().getPictureIdleEarnInterval02().getMultiplier());
                        picture.setTime(PainterData.getInstance().getPictureIdleEarnInterval02().getTime());
                        break;
                    case 3:
                        coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval03().getMultiplier());
                        picture.setTimeId(3);
                        picture.setMultiplier(PainterData.getInstance().getPictureIdleEarnInterval03().getMultiplier());
                        picture.setTime(PainterData.getInstance().getPictureIdleEarnInterval03().getTime());
                        break;

                    default:
                        break;

                }

                setCoinText(String.valueOf(coinReward));

                // The start time was just set to now, so timePassed is about 0. The timer restarts
                // at the full interval length.
                picture.setStartTime(System.currentTimeMillis());
                long startTime = picture.getStartTime();
                float timePassed = System.currentTimeMillis() - startTime;

                if (timePassed < picture.getTime() * 60.0F * 60.0F * 1000.0F)
                {
                    remainingSeconds = (picture.getTime() * 60.0F * 60.0F * 1000.0F - timePassed) / 1000.0F;

                }

                setTimeText(formatTime(remainingSeconds));
                timing = true;


            }
        });

        // When there is no parent yet, the first-draw attach step adds the clock button instead.
        if (getParent() != null)
        {
            getParent().addActor(clockButton);
        }
    }

    /**
     * Sets the reward to the picture type's base idle earn times the current interval's
     * multiplier, cut down to an int. Example: a base of 10 and a multiplier of 1.5 gives 15. An
     * id outside 1–3 keeps the previous reward.
     */
    private void computeIdleEarn()
    {
        int id = picture.getTimeId();

        switch (id)
        {
            case 1:
                coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval01().getMultiplier());
                break;

            case 2:
                coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval02().getMultiplier());
                break;

            case 3:
                coinReward = (int) (GameAssets.getPictureIdleEarn(picture.getPictureType()) * PainterData.getInstance().getPictureIdleEarnInterval03().getMultiplier());
                break;

            default:
                break;
        }

        setCoinText(String.valueOf(coinReward));
    }




    public void setTimeText(String s)
    {
        timeLayout.setText(font, s);
        timeText = s;
    }

     public void setCoinText(String s)
    {
        coinButton.setText(s);
    }

    // Formats seconds as "Xh Ym Zs", leaving out leading zero parts
    private String formatTime(float seconds)
    {
        int totalSeconds = (int) seconds;
        int mins = totalSeconds / 60;
        int secs = totalSeconds % 60;
        int hours = mins / 60;

        if (hours > 0)
        {
            mins = mins - (hours * 60);
        }

        return (hours > 0) ? hours + "h " + mins + "m " + secs + "s" : (mins > 0) ? mins + "m " + secs + "s" : secs + "s";
    }

    public Texture getPictureTexture()
    {
        return pictureTexture;
    }

    /**
     * Tapping the button collects the reward. It reports coinReward to the listener, resets the
     * timer to the full interval (getTime() hours times 3600 seconds, so 2 hours gives 7200),
     * saves the new start time, creates a new clock button, dims the coin button again and
     * re-attaches the add/back button.
     */
    private void createCoinButton(String imagePath)
    {
        coinButton = new IconLabelButton(imagePath, "gallery_screen/coin_icon_gallery.png", getX() + (getWidth() / 2) - 50, getY() + (getHeight() / 2) - 50, String.valueOf(coinReward), GameAssets.regularFont, 5, new ActionStarter()
        {
            @Override
            public void startAction()
            {
                animateCoinReward();
                rewardListener.onValue(coinReward);
                remainingSeconds = picture.getTime() * 60.0F * 60.0F * 1000.0F / 1000.0F;
                setTimeText(formatTime(remainingSeconds));
                picture.setStartTime(System.currentTimeMillis());
                Gson gson = new Gson();
                prefs.putString("done_pictures", gson.toJson(pictures)).flush();
                timing = true;
                countingDown = true;
                startClock();
                coinButton.setImagePath("gallery_screen/gold_button_inactive.png");
                coinButton.setHighlight(false);
                getParent().addActor(addButton);

                EventAchievement event = new EventAchievement(EventAchievement.AchievementType.COLLECT_GALLERY);
                EventBus.getDefault().post(event);
            }
        });

        if (getParent() != null)
        {
            getParent().addActor(coinButton);
        }
    }

    private void playParticles(float x, float y)
    {
        ParticleEffect p = GameAssets.getParticles().obtainEffect();
        p.setPosition(x, y);
        p.start();
    }

    public int getSlotIndex()
    {
        return slotIndex;
    }

    public void setPictureTexture(Texture pictureTexture)
    {
        this.pictureTexture = pictureTexture;
    }


    /**
     * Puts a picture into an empty frame and starts its first earn interval from now. The coin
     * button is created before computeIdleEarn, because that method writes to it.
     */
    public void mountPicture(DonePicture donePicture)
    {
        picture = donePicture;
        createCoinButton("gallery_screen/gold_button_inactive.png");
        coinButton.setHighlight(false);
        computeIdleEarn();
        setCoinText(String.valueOf(coinReward));
        donePicture.setStartTime(System.currentTimeMillis());
        long startTime = donePicture.getStartTime();
        float timePassed = System.currentTimeMillis() - startTime;

        if (timePassed < donePicture.getTime() * 60.0F * 60.0F * 1000.0F)
        {
            remainingSeconds = (donePicture.getTime() * 60.0F * 60.0F * 1000.0F - timePassed) / 1000.0F;
        }

        setTimeText(formatTime(remainingSeconds));
        timing = true;
        countingDown = true;
        startClock();
        timeBackground = GameAssets.getTexture("gallery_screen/time_background.png");
        pictureTexture = GameAssets.getExternalTexture(donePicture.getName());
        addButton.setImagePath("gallery_screen/back_normal.png");
        EventAchievement event = new EventAchievement(EventAchievement.AchievementType.MOUNT_6_GALLERY);
        EventBus.getDefault().post(event);


    }
}

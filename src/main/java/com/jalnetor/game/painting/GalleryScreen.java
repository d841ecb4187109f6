/*
 * Builds and runs the gallery screen: a fixed header with a back button, a coin counter and a gem
 * counter, above a vertically scrolling table of picture frames laid out two per row. show()
 * creates the stage and reads money, gems and the count of unlocked frames from prefs. It then
 * fills each frame with the finished picture whose id matches a running counter, followed by one
 * or two locked placeholder frames. Frame callbacks add collected coins to the saved total, open a
 * picture chooser or the purchase dialog, and may append more placeholders with a scroll
 * animation. On pause and hide, the pictures' remaining times set a single notification alarm,
 * which show and resume cancel again.
 */
package com.jalnetor.game.painting;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.google.gson.Gson;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.data.DonePicture;
import com.jalnetor.game.events.EventAnalytics;
import com.jalnetor.game.events.EventCancelAlarm;
import com.jalnetor.game.events.EventGalleryAnimation;
import com.jalnetor.game.events.EventRemoveNotification;
import com.jalnetor.game.events.EventScreenName;
import com.jalnetor.game.events.EventSetAlarm;
import com.jalnetor.game.events.EventShowRewardDialog;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.callbacks.DataCallback;
import com.jalnetor.game.callbacks.IntCallback;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.serializer.ActorAccessor;
import com.jalnetor.game.serializer.ScrollPaneAccessor;
import com.jalnetor.game.ui.GallerySlot;
import com.jalnetor.game.ui.GemCounter;
import com.jalnetor.game.ui.PictureChooserWindow;
import com.jalnetor.game.ui.PurchaseDialog;
import com.jalnetor.game.ui.TouchButton;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryScreen implements  Screen, GameConstants {
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;
    private Stage stage;
    private ScrollPane scrollPane;
    private Table galleryTable;
    private Table frameTable;
    private int money;
    private int gems;
    /**
     * Id handed to the next frame. addFrame uses it and then adds one, so frames get consecutive
     * ids starting at 1, and show() matches each frame to the DonePicture carrying the same id.
     */
    private int nextPictureId = 1;
    private List<DonePicture> donePictures;
    /**
     * Replaced on every addFrame call, so it refers to the most recently created slot.
     */
    private GallerySlot currentFrame;

    private GemCounter coinCounter;
    private GemCounter gemCounter;

    private Table headerTable;
    private Table mainTable;

    /**
     * Set anew each time a frame asks for the chooser; handleBack checks whether it is still on
     * the stage.
     */
    private PictureChooserWindow chooserWindow;
    private PurchaseDialog purchaseDialog;


    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void hide() {
        // The alarm is scheduled before the stage and batch are released, and the event bus
        // registration made in show() is undone so no handler runs against the disposed objects.
        scheduleAlarm();
        EventBus.getDefault().unregister(this);
        stage.dispose();
        batch.dispose();
        // The shared particle group was added to this stage in show(), so it is emptied when the
        // screen goes away.
        GameAssets.getParticles().clear();
    }

    /**
     * Delivered on a background thread; it only writes false to the "new_gallery_event" preference
     * and flushes it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGalleryAnimationEvent(final EventGalleryAnimation event) {
        prefs.putBoolean("new_gallery_event", false).flush();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onShowRewardDialogEvent(final EventShowRewardDialog event) {
        // A remove-notification event is posted before the dialog is queued for the render thread.
        EventRemoveNotification eventRemove = new EventRemoveNotification();
        EventBus.getDefault().post(eventRemove);
        // The reward is added to the count the gem counter currently shows, not to the stored
        // "gems" value. For example, 40 shown plus a reward of 25 gives 65. The result is saved
        // and shown right away. The dialog is built on the render thread.
        Gdx.app.postRunnable(() -> GameAssets.showCrossPromoDialog(stage, new ActionStarter() {
            @Override
            public void startAction() {
                int totalGems = gemCounter.getCount() + prefs.getInteger("cross_promo_reward", 0);
                prefs.putInteger("gems", totalGems).flush();
                gemCounter.setCount(totalGems);
                // purchaseDialog is only assigned in show(), so this check matters if the reward
                // arrives before that point.
                if (purchaseDialog != null) {
                    purchaseDialog.refreshCounters();
                }
            }
        }));
    }


    @Override
    public void pause() {
        // Going to the background sets the notification alarm for the soonest finishing picture.
        scheduleAlarm();
    }

    @Override
    public void render(float delta) {

        // Each frame clears to lightBlue, advances camera, stage and tweens through update(),
        // draws, and only then looks at the back key.
        Gdx.gl20.glClearColor(lightBlue.r, lightBlue.g, lightBlue.b, lightBlue.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        update(delta);
        stage.draw();
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            handleBack();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {
        // Coming back re-announces the screen name and cancels alarm id 1, the id scheduleAlarm
        // sets, so a pending gallery notification is dropped while the player is here.
        EventBus.getDefault().post(new EventScreenName(EventScreenName.ScreenName.Gallery, GalleryScreen.class));
        EventCancelAlarm eventCancelAlarm = new EventCancelAlarm(1);
        EventBus.getDefault().post(eventCancelAlarm);
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        // A 720 by 1280 world stretched to the screen, with the camera centred on it; the sizes
        // below, such as the 120 high header and the 1160 high scroll pane, are in these units.
        viewport = new StretchViewport(720, 1280, camera);
        camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);
        stage = new Stage(viewport, batch);

        EventCancelAlarm eventCancelAlarm = new EventCancelAlarm(1);
        EventBus.getDefault().post(eventCancelAlarm);

        Gdx.input.setInputProcessor(stage);
        // BACK is caught so the platform does not act on it and render() can pass it to
        // handleBack().
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Tween.setWaypointsLimit(1);
        // These accessors let Tween animate Actor and ScrollPane; the placeholder callback in
        // createFrame tweens the scroll pane through type 3 of ScrollPaneAccessor.
        Tween.registerAccessor(Actor.class, new ActorAccessor());
        Tween.registerAccessor(ScrollPane.class, new ScrollPaneAccessor());
        // From here on, events reach the @Subscribe handlers until hide() unregisters.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventScreenName(EventScreenName.ScreenName.Gallery, GalleryScreen.class));
        EventBus.getDefault().post(new EventAnalytics(EventAnalytics.Action.ENTER_GALLERY, null));


        money = prefs.getInteger("money", 0);
        gems = prefs.getInteger("gems", 0);

        donePictures = DonePicture.getInstance();

        // The callback reloads money and gems from prefs and pushes them into both counters. It
        // reads the counter fields only when it fires, after they have been created further down.
        purchaseDialog = new PurchaseDialog(GameAssets.skin, new ActionStarter() {
            @Override
            public void startAction() {
                money = prefs.getInteger("money", 0);
                gems = prefs.getInteger("gems", 0);
                gemCounter.setCount(gems);
                coinCounter.setCount(money);
            }
        }, EventScreenName.ScreenName.Gallery);

        // background image
        ImageActor backgroundImage = new ImageActor("gallery_screen/gallery_background.png");
        stage.addActor(backgroundImage);
        galleryTable = new Table();
        galleryTable.setWidth(720);
        // scroll pane
        if (scrollPane == null) {
            scrollPane = new ScrollPane(galleryTable);
        }
        scrollPane.setFadeScrollBars(false);
        // Horizontal scrolling is off and the scroll bars stay visible, so the pane only moves
        // vertically.
        scrollPane.setScrollingDisabled(true, false);

        galleryTable.align(Align.topLeft);
        headerTable = new Table();
        headerTable.defaults().align(Align.center);
        headerTable.setBackground(GameAssets.getDrawable("gallery_screen/gallery_top_panel.png"));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = GameAssets.mediumFont;
        labelStyle.fontColor = Color.BLACK;

        TouchButton btnBack = new TouchButton("purchase_dialog/back_button.png", 0, 0, new ActionStarter() {
            @Override
            public void startAction() {
                // Leaves for the maps screen through a LoadingScreen, the same target handleBack
                // falls back to.
                ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(),
                        ScreenType.MAPS, false));
            }
        });
        // The back button takes fixed padding, while the coin and gem tables expand to share the
        // rest of the header width.
        headerTable.add(btnBack).padLeft(30).padRight(25);

        coinCounter = new GemCounter("painting_screen/coin_icon.png", money, GameAssets.regularFont,
                0, 0);

        Table coinTable = new Table();
        coinTable.add(coinCounter).padBottom(-20).align(Align.center);
        headerTable.add(coinTable).expand().fill().align(Align.center);

        gemCounter = new GemCounter("painting_screen/gem_icon.png", gems, GameAssets.regularFont, 0, 0);

        gemCounter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Counters are refreshed before the dialog is added, so it opens with the current
                // totals.
                purchaseDialog.refreshCounters();
                stage.addActor(purchaseDialog);

                EventAnalytics eventAnalytics = new EventAnalytics(EventAnalytics.Action.PURCHASE_SCREEN, "");
                EventBus.getDefault().post(eventAnalytics);
            }
        });

        Table gemTable = new Table();
        gemTable.add(gemCounter).padBottom(-20).align(Align.center);
        headerTable.add(gemTable).expand().fill().align(Align.center);

        mainTable = new Table();
        mainTable.setFillParent(true);
        // Header 120 plus scroll pane 1160 add up to the 1280 world height.
        mainTable.add(headerTable).width(720).height(120).expand().fill().row();
        mainTable.add(scrollPane).width(720).height(1160).expand().fill().row();


        stage.addActor(mainTable);

        frameTable = new Table();
        frameTable.align(Align.topLeft);
        //read from the saved preferences
        for (int i = 0; i < prefs.getInteger("unlocked_frames", 6); i++) {
            String name = null;
            DonePicture donePicture = null;

            Iterator<DonePicture> pictureIterator = donePictures.iterator();
            while(pictureIterator.hasNext()){
                DonePicture picture = pictureIterator.next();
                if(picture.getId() == this.nextPictureId){
                    name = picture.getName();
                    donePicture = picture;
                    break;
                }
            }
            addFrame(i, name, frameTable, donePicture, false);
        }


        // Locked placeholders complete the grid. An even count such as 6 fills its rows exactly,
        // so indices 6 and 7 form a new row with ids 7 and 8. An odd count such as 7 leaves one
        // free cell, which index 7 fills with id 8.
        if(prefs.getInteger("unlocked_frames", 6) % 2 == 0) {
            //add 2 empty frames
            addFrame(prefs.getInteger("unlocked_frames", 6), null, frameTable, null, true);
            addFrame(prefs.getInteger("unlocked_frames", 6) + 1, null, frameTable, null, true);
        } else {
            addFrame(prefs.getInteger("unlocked_frames", 6), null, frameTable, null, true);
        }

        // The picture list is written back to "done_pictures" as JSON once every frame has been
        // built.
        Gson gson = new Gson();
        String donePicturesJson = gson.toJson(donePictures);
        prefs.putString("done_pictures", donePicturesJson).flush();

        // add frames to the scroll pane
        galleryTable.add(frameTable);

        // Added after mainTable, so the particles draw above the gallery.
        stage.addActor(GameAssets.getParticles());

    }

    /**
     * Finds the picture that will finish soonest and sets one alarm for it. getTime() is taken as
     * hours: a picture with time 2 has 7,200,000 ms, and if 1,800,000 ms have passed since
     * getStartTime(), 5,400,000 ms remain. Pictures with id 0 and those already past their time
     * are skipped.
     */
    private void scheduleAlarm(){
        donePictures = DonePicture.getInstance();
        float notificationTime  = 0f;
        for(DonePicture picture : donePictures) {
            if(picture.getId() == 0){
                continue;
            }
            // Milliseconds elapsed since the picture started.
            float elapsedMillis =  System.currentTimeMillis() - picture.getStartTime();
            if(elapsedMillis < picture.getTime() * 60f * 60f * 1000f) {
                float notificationMillis =  picture.getTime() * 60f * 60f * 1000f - elapsedMillis;
                // A value of 0 means nothing has been found yet, so the first remaining time is
                // always taken, and after that only smaller ones replace it.
                if(notificationMillis < notificationTime || Float.compare(notificationTime, 0) == 0){
                    notificationTime = notificationMillis;
                }
            }
        }
        Gdx.app.log("GalleryPause", "notificationTime: " + notificationTime);
        // schedule the alarm
        if(Float.compare(notificationTime, 0) != 0) {
            EventSetAlarm eventSetAlarm = new EventSetAlarm((long)notificationTime,
                    "Gallery cash ready to collect!", 1);
            EventBus.getDefault().post(eventSetAlarm);
        }
    }

    /**
     * Only the parity of i matters here: an even index starts a new row, which keeps two frames
     * per row. The slot's id comes from nextPictureId instead, and each slot is sized 270 by 270
     * inside a bordered wrapper table.
     */
    private void addFrame(int i, String name, Table frameTable, DonePicture donePicture, boolean locked) {
        //wrap each frame in another table so it gets the border background
        Table wrap = new Table();
        wrap.setBackground(GameAssets.getDrawable("gallery_screen/paint_border.png"));
        if (i % 2 == 0) {
            frameTable.row();
        }
        currentFrame = createFrame(nextPictureId, name, donePicture, locked, new DataCallback() {
            @Override
            public void onResult(GallerySlot item) {
                // A fresh chooser is built for the slot that asked and kept in chooserWindow so
                // the back key can close it.
                chooserWindow = new PictureChooserWindow(GameAssets.skin, item);
                stage.addActor(chooserWindow);
            }
        });

        currentFrame.setBounds(0, 0, 270, 270);
        wrap.add(currentFrame);
        frameTable.add(wrap);
        nextPictureId++;
    }

    private GallerySlot createFrame(int id, String pictureName, final DonePicture donePicture, boolean locked,
                                    final DataCallback callback) {
        // The slot receives the gem counter and four callbacks: one for collected coins, one that
        // forwards chooser requests to the callback given here, one that may append placeholder
        // frames, and one that opens the purchase dialog.
        GallerySlot item = new GallerySlot(id, pictureName, donePicture, locked, gemCounter, new IntCallback() {
            @Override
            public void onValue(int coins) {
                // Collected coins are added to the cached total and saved at once. The new total
                // is then shown, logged as an analytics event and followed by the coin sound.
                money += coins;
                prefs.putInteger("money", money).flush();
                coinCounter.setCount(money);
                EventAnalytics eventAnalytics = new EventAnalytics(EventAnalytics.Action.COLLECT_REWARD_FROM_GALLERY, null);
                EventBus.getDefault().post(eventAnalytics);
                MusicPlayer.getInstance().playMusic("sound/coin.ogg", false).play();

            }
        }, new DataCallback() {
            @Override
            public void onResult(GallerySlot item) {
                callback.onResult(item);
            }
        }, new ActionStarter() {
            @Override
            public void startAction() {
                // Reads "unlocked_frames" when this callback fires. Only an even count appends two
                // empty frames and starts the scroll animation. The animation relies on
                // getTweenManager(), which update() advances each frame.
                if (prefs.getInteger("unlocked_frames", 6) % 2 == 0) {
                    //add 2 empty frames and scroll down to them
                    addFrame(prefs.getInteger("unlocked_frames", 6), null, frameTable, null, true);
                    addFrame(prefs.getInteger("unlocked_frames", 6) + 1, null, frameTable, null, true);
                    // After a 0.2 s delay, the scroll pane is tweened on type 3 to a target of 1
                    // over 2 s with easeOutQuad.
                    Timeline timeline = Timeline.createSequence();
                    timeline.delay(0.2f);
                    Tween newPicEntry = Tween.to(scrollPane, 3, 2f);
                    newPicEntry.ease(TweenEquations.easeOutQuad);
                    newPicEntry.target(1f);
                    timeline.push(newPicEntry);
                    timeline.start(GameAssets.getTweenManager());
                }
            }
        }, new ActionStarter() {
            @Override
            public void startAction() {
                purchaseDialog.refreshCounters();
                stage.addActor(purchaseDialog);
                EventAnalytics eventAnalytics = new EventAnalytics(EventAnalytics.Action.PURCHASE_SCREEN, "");
                EventBus.getDefault().post(eventAnalytics);
            }
        });


        return item;
    }


    /**
     * Closes only the topmost overlay per press, checked in this order: an actor named "loading",
     * the chooser, the purchase dialog, then the promo dialog. With none showing, it leaves for
     * the maps screen through a LoadingScreen. A non-null getStage() means the actor is still
     * attached.
     */
    private void handleBack() {

        if(stage.getRoot().findActor("loading") != null && stage.getRoot().findActor("loading").getStage() != null) {
            stage.getRoot().findActor("loading").remove();
        } else if (chooserWindow != null && chooserWindow.getStage() != null) {
            chooserWindow.remove();
        } else if(purchaseDialog!= null && purchaseDialog.getStage() != null) {
            // Before the purchase dialog closes, money and gems are reloaded from prefs so the
            // header counters match whatever was saved while it was open.
            money = prefs.getInteger("money", 0);
            gems = prefs.getInteger("gems", 0);
            gemCounter.setCount(gems);
            coinCounter.setCount(money);
            purchaseDialog.remove();
        } else if(GameAssets.getPromoDialog() != null && GameAssets.getPromoDialog().isVisible() &&
                GameAssets.getPromoDialog().getStage() != null) {
            GameAssets.getPromoDialog().hide();
        } else {
            ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator
                    .getInstance().getGame(), ScreenType.MAPS, false));
        }
    }

    public void update(float delta) {
        camera.update();
        stage.act(delta);
        // Advancing the shared tween manager here is what drives the scroll animation started by
        // the placeholder callback.
        GameAssets.getTweenManager().update(delta);
    }
}

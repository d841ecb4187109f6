/*
 * Shows one picture in a list as a card, and buys it, opens it or previews it. The constructor
 * reads flags from prefs under keys "picture"+id+suffix, checks the external download folder for
 * the template and thumbnail, and picks listeners by state. Started, unfinished cards reopen when
 * clicked, and done cards download and show a preview. The add button takes gems for unbought
 * pictures, then sets the picture id, size and thumbnail path on ScreenNavigator. It then switches
 * to a LoadingScreen if the template is on disk, or downloads the template first. draw picks
 * frame, slot, price plate or lock from the flags, and hands the add button to the parent group on
 * the first draw.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MapBuilder;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.callbacks.TextureCallback;
import com.jalnetor.game.data.Picture;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.painting.LoadingScreen;

public class PictureCard extends Actor implements GameConstants {

    private Texture thumbnail = null;
    private Texture frame;
    private Texture emptyPaint;
    private TouchButton addPaintButton;

    private Texture lockedPaint;
    /**
     * Stays true until the first draw that finds a parent, so the add button is offered to the
     * parent only once.
     */
    private boolean needsAttach = true;

    private Texture pricePlate;
    private Texture startedIcon;

    private GlyphLayout layout;
    private BitmapFont font;
    private String text;

    private MapBuilder loader;

    private boolean done;
    private boolean started;
    private boolean unlocked;
    private boolean inactive;
    private boolean free;
    private boolean bought = false;
    private long pictureId;
    private int price;

    public PictureCard(Picture picture, GemCounter gemCounter,
                       GameAssets.PictureSize pictureSize, boolean inactive, boolean unlocked, ActionStarter onNotEnough) {
        this.pictureId = picture.getId();

        this.free = picture.isIsFree();

        // Both file checks run once here, and the listeners below capture these local results
        // instead of checking again.
        boolean templateExists = GameAssets.externalFileExists("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/picture" + pictureId + ".tmx");
        boolean thumbnailExists = GameAssets.externalFileExists("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + fileName(picture.getThumbnail()));
        // Only the last path segment of the thumbnail URL is used; for example,
        // ".../thumbs/cat.png" becomes the download folder plus "cat.png".
        String thumbPath = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + fileName(picture.getThumbnail());


        if (picture.isIsFree()) {
            price = 0;
        } else {
            price = GameAssets.getPictureCost(pictureSize);
        }

        // A zero price stores the bought flag before the read below, so free pictures always take
        // the bought branch of the add button.
        if (price <= 0) {
            GameConstants.prefs.putBoolean("picture" + getPictureId() + "_buyed", true).flush();
        }
        bought = GameConstants.prefs.getBoolean("picture" + pictureId + "_buyed", false);
        // The card counts as unlocked if either the stored flag or the constructor argument says
        // so.
        this.unlocked = GameConstants.prefs.getBoolean("picture" + pictureId + "_unlocked", false) || unlocked;
        this.done = GameConstants.prefs.getBoolean("picture" + pictureId + "_done", false);
        this.started = GameConstants.prefs.getBoolean("picture" + pictureId + "_started", false);

        this.inactive = inactive;
        if (inactive) {
            this.frame = GameAssets.getTexture("list_screen/frame_inactive.png");
        } else {
            this.frame = GameAssets.getTexture("list_screen/frame_active.png");

        }
        // The card's size comes from whichever frame texture was chosen.
        this.setBounds(0, 0, frame.getWidth(), frame.getHeight());
        emptyPaint = GameAssets.getTexture("list_screen/empty_paint.png");

        lockedPaint = GameAssets.getTexture("list_screen/locked_paint.png");
        pricePlate = GameAssets.getTexture("list_screen/paint_price_plate.png");

        startedIcon = GameAssets.getTexture("list_screen/progress_started_icon.png");

        addPaintButton = new TouchButton("list_screen/add_paint.png", 0, 0, new ActionStarter() {
            @Override
            public void startAction() {
                Gdx.app.log("PictureNumber", "" + bought);
                // A done picture ignores the add button entirely.
                if (!isDone()) {
                    // The navigator gets the id, size and thumbnail path before either the screen
                    // switch or the download starts.
                    ScreenNavigator.getInstance().setPictureId(getPictureId());
                    ScreenNavigator.getInstance().setPictureSize(pictureSize);
                    ScreenNavigator.getInstance().setThumbnailPath(thumbPath);
                    if (bought) {
                        if (templateExists) {
                            ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.PAINT, false));
                        } else {
                            downloadAndOpen(picture.getTemplate(), picture.getThumbnail());
                        }
                    } else {
                        // Purchase example: with 150 gems and a price of 100, the counter drops to
                        // 50, "gems" is stored as 50, and the flush on the next line saves both
                        // values. With 90 gems, onNotEnough runs and nothing is stored.
                        if (gemCounter.getCount() >= PictureCard.this.price) {
                            gemCounter.setCount(gemCounter.getCount() - PictureCard.this.price);
                            GameConstants.prefs.putInteger("gems", gemCounter.getCount());
                            GameConstants.prefs.putBoolean("picture" + getPictureId() + "_buyed", true).flush();

                            if (templateExists) {
                                ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.PAINT, false));
                            } else {
                                downloadAndOpen(picture.getTemplate(), picture.getThumbnail());
                            }
                        } else {
                            onNotEnough.startAction();
                        }
                    }
                }
            }
        });

        // A thumbnail already on disk is loaded now; otherwise started and done cards fetch it
        // below, and the onDismiss handler loads it.
        if (thumbnailExists)
            thumbnail = GameAssets.getExternalTexture(thumbPath);
        layout = new GlyphLayout();
        font = GameAssets.largeFont;
        // The price is measured now, so draw can use layout.height to place it on the plate.
        setText(String.valueOf(price));

        // A started, unfinished card resumes painting when clicked anywhere, downloading the
        // template first if it is not on disk.
        if (started && !done) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    ScreenNavigator.getInstance().setPictureId(getPictureId());
                    ScreenNavigator.getInstance().setPictureSize(pictureSize);
                    ScreenNavigator.getInstance().setThumbnailPath(thumbPath);
                    if (templateExists)
                        ScreenNavigator.getInstance().getGame().setScreen(new LoadingScreen(ScreenNavigator.getInstance().getGame(), ScreenType.PAINT, false));
                    else downloadAndOpen(picture.getTemplate(), picture.getThumbnail());
                }
            });

            if (!thumbnailExists) {
                loadThumbnail(picture.getThumbnail(), thumbPath);
            }
        }
        if (done) {
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // The LoadingWindow is looked up again below by the name "loading"; both
                    // callbacks remove it if it is still present.
                    getStage().addActor(new LoadingWindow(GameAssets.skin));
                    GameAssets.downloadImage(picture.getPreview(), new TextureCallback() {

                        @Override
                        public void onTextureLoaded(Texture texture) {
                            getStage().addActor(new ImagePreviewActor(texture));
                            if (PictureCard.this.getStage().getRoot().findActor("loading") != null) {
                                PictureCard.this.getStage().getRoot().findActor("loading").remove();
                            }
                        }

                        @Override
                        public void onReady() {
                            if (PictureCard.this.getStage().getRoot().findActor("loading") != null) {
                                PictureCard.this.getStage().getRoot().findActor("loading").remove();
                            }
                        }

                    });
                }
            });

            if (!thumbnailExists) {
                loadThumbnail(picture.getThumbnail(), thumbPath);
            }
        }
    }

    @Override
    public void act(float delta) {
        // Once attached, the parent group acts the button.
        if (addPaintButton.getParent() == null) addPaintButton.act(delta);
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (frame != null) {
            batch.draw(frame, getX(), getY(), getWidth(), getHeight());
        }

        // Only done cards show the thumbnail, inset 42 px and stretched to 272×272.
        if (thumbnail != null && done) {
            batch.draw(thumbnail, getX() + 42, getY() + 42, 272, 272);
        }

        // Inactive cards and done cards skip the slot, price, lock and progress overlay.
        if (!inactive && !done) {
            batch.draw(emptyPaint, getX() + 42, getY() + 42);

            if (price > 0 && !free) {
                if (unlocked) {
                    // For a paid, unlocked card, the button is moved every frame to 67,125 from
                    // the parent's position, beside the price plate at 187,125 on the card.
                    addPaintButton.setBounds(getParent().getX() + 67, getParent().getY() + 125, addPaintButton.getWidth(), addPaintButton.getHeight());
                    batch.draw(pricePlate, getX() + 187, getY() + 125);
                    font.draw(batch, text, getX() + 187, getY() + 130 + layout.height + 8, pricePlate.getWidth(),
                            Align.center, true);
                } else {
                    batch.draw(lockedPaint, getX() + 122, getY() + 125);
                }
            } else {
                // Free or zero-price cards centre the button at 122,125, where the lock icon would
                // otherwise be.
                if (unlocked) {
                    addPaintButton.setBounds(getParent().getX() + 122, getParent().getY() + 125, addPaintButton.getWidth(), addPaintButton.getHeight());
                } else {
                    batch.draw(lockedPaint, getX() + 122, getY() + 125);
                }
            }

            if (started)
                batch.draw(startedIcon, getX() + 42, getY() + 42, 272, 272);

        }

        // The add button is attached to the parent once, on the first draw with a parent
        if (getParent() != null && needsAttach && !done) {
            // The flag clears even when no button is added, so a card that was locked or started
            // at its first draw never receives one.
            needsAttach = false;
            if (unlocked && !started && addPaintButton != null) {
                getParent().addActor(addPaintButton);
            }
        }

    }

    public void setText(String text) {
        this.layout.setText(font, text);
        this.text = text;
    }

    /**
     * Only onDismiss loads the texture, and only when thumbPath is non-null. With null it just
     * downloads.
     */
    private void loadThumbnail(String url, String thumbPath) {
        // The download goes through the navigator's platform callback; onConfirm does nothing
        // here, so loading happens only in onDismiss.
        ScreenNavigator.getInstance().getCallback().download(url, new ConfirmationListener() {

            @Override
            public void onDismiss() {
                if (thumbPath != null) {
                    thumbnail = GameAssets.getExternalTexture(thumbPath);
                }
            }

            @Override
            public void onConfirm() {
            }
        });

    }

    public boolean isDone() {
        return done;
    }

    private void downloadAndOpen(final String url, final String thumbnailUrl) {
        // The loading window stays until the template download's onConfirm removes it.
        this.getStage().addActor(new LoadingWindow(GameAssets.skin));

        // The thumbnail is fetched with a null path, so it is saved to disk but not loaded into
        // this card.
        loadThumbnail(thumbnailUrl, null);

        ScreenNavigator.getInstance().getCallback().download(url, new ConfirmationListener() {

            @Override
            public void onConfirm() {
                if (PictureCard.this.getStage().getRoot().findActor("loading") != null) {
                    PictureCard.this.getStage().getRoot().findActor("loading").remove();
                }
            }

            @Override
            public void onDismiss() {
                // The template's file name is the last URL segment; for example, ".../maps/p7.tmx"
                // gives "p7.tmx". The picture is marked started before MapBuilder loads it under
                // the key "picture"+id.
                String name = url.substring(url.lastIndexOf("/") + 1);
                if (loader == null) {
                    // The MapBuilder singleton is fetched once per card and reused by later
                    // downloads.
                    loader = MapBuilder.getInstance();
                }
                GameConstants.prefs.putBoolean("picture" + getPictureId() + "_started", true).flush();
                loader.loadImage(name, "picture" + getPictureId());
            }
        });
    }

    private String fileName(String url) {
        // A URL with no slash gives lastIndexOf -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public long getPictureId() {
        return this.pictureId;
    }
}

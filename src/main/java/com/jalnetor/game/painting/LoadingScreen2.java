/*
 * Shows a loading image while shared game assets load, then hands off to the next screen. The
 * constructor builds a 720 by 1280 stretched stage, marks the navigator's location and copies a
 * bundled image to external storage. show() queues fonts, an atlas and a skin with GameAssets.
 * Each render() frame advances and draws the stage, then polls GameAssets.updateAssets(). The
 * first time that returns true, openNextScreen() sets up the navigator, notifies the callback and
 * navigates.
 */
package com.jalnetor.game.painting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.data.ScreenLocation;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class LoadingScreen2 implements Screen, GameConstants {

    /**
     * Guards openNextScreen so it runs on one frame only, even if updateAssets returns true on
     * later frames.
     */
    private boolean started = false;
    private ScreenType nextScreen;
    private ArtTycoonGame game;
    private SpriteBatch batch = null;
    private OrthographicCamera camera;
    private Viewport viewport;
    private Stage stage;
    private int frameCount;

    /**
     * Construct Loading Screen
     */
    public LoadingScreen2(ArtTycoonGame game, ScreenType nextScreen) {
        this.nextScreen = nextScreen;
        this.game = game;
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        // StretchViewport scales the 720 by 1280 world to fill any window, distorting the aspect
        // ratio rather than adding bars.
        viewport = new StretchViewport(
                720.0F,
                1280.0F, camera);
        stage = new Stage(viewport, batch);
        stage.addActor(new ImageActor("loading/loading.png"));
        ScreenNavigator.getInstance().setLocation(ScreenLocation.START_LOADING_SCREEN);
        // Runs during construction, before show() has queued any asset.
        prepareDownloadFolder();
    }

    /**
     * Order is navigator setup, then the callback's onAssetsLoaded, then navigation. Setup is
     * skipped when game is null, and the callback hook is skipped when there is no callback.
     */
    private void openNextScreen() {
        if (game != null) {
            // Passes the navigator's own current callback back in, so setup binds the game without
            // replacing the callback.
            ScreenNavigator.getInstance().setup(game, ScreenNavigator.getInstance().getCallback());
        }

        if (ScreenNavigator.getInstance().getCallback() != null) {
            ScreenNavigator.getInstance().getCallback().onAssetsLoaded();
        }

        ScreenNavigator.getInstance().navigate(nextScreen, false);
    }

    // Copies the bundled stitch image to external storage; exits the app if that fails
    public void prepareDownloadFolder(){

        String downloadPath = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/";
        String stitchImage = downloadPath + "stitch.png";

        FileHandle handle = Gdx.files.external(downloadPath);
        // Creates the download directory first so the copy below has a parent directory to write
        // into.
        if(!handle.exists()){
            handle.mkdirs();
        }

        FileHandle internal = Gdx.files.internal("stitch.png");
        FileHandle external = Gdx.files.external(stitchImage);

        // An existing copy is kept, so the bundled image is copied only when the external file is
        // not there, such as on first run or after it was deleted.
        if (!external.exists()){
            try{
                internal.copyTo(external);
            }catch (Exception e){
                if (ScreenNavigator.getInstance().getCallback() != null) {
                    ScreenNavigator.getInstance().getCallback().logMessage("Can't copy files to device");
                    ScreenNavigator.getInstance().getCallback().logException(e);
                }
                // The app exits even when there is no callback to log the failure.
                Gdx.app.exit();
            }
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The stage was handed this batch from outside, so disposing the stage leaves the batch
        // alive; it must be disposed here separately.
        batch.dispose();
    }

    @Override
    public void render(float delta) {
        updateStage(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.setProjectionMatrix(camera.combined);
        stage.draw();
        frameCount++;
        // updateAssets() is evaluated before !started, so it is still called on every frame after
        // the hand-off.
        if (GameAssets.updateAssets() && !started) {
            started = true;
            openNextScreen();
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void show() {
        GameAssets.loadFont("fonts/arial.ttf");
        GameAssets.loadFont("fonts/arialBold.ttf");
        GameAssets.loadFont("fonts/ArialRoundedBold.ttf");
        GameAssets.loadFont("fonts/Lato-Black.ttf");
        GameAssets.loadFont("fonts/Lato-Regular.ttf");
        GameAssets.loadFont("fonts/Lato-Light.ttf");
        GameAssets.loadTextureAtlas("ui/dialog_skin.atlas");
        GameAssets.loadSkin("ui/dialog_skin.json");
        GameAssets.loadFonts();
    }

    public void updateStage(float delta) {
        camera.update();
        stage.act(delta);
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}

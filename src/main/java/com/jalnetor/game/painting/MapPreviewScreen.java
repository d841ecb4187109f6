/*
 * Shows the preview of a map whose id comes from ScreenNavigator.getName(), on a 720 by 1280
 * stretched stage. show() checks the external download directory for the map's icon and for its
 * .tmx and .png files, then adds a START button and the preview image. Missing files are requested
 * through the navigator's callback. Pressing START asks for the .tmx when the map files are
 * absent, while a missing icon is requested right away and added to the stage once that download's
 * listener is dismissed.
 */
package com.jalnetor.game.painting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MapBuilder;
import com.jalnetor.game.callbacks.ActionStarter;
import com.jalnetor.game.callbacks.ConfirmationListener;
import com.jalnetor.game.data.CurrentMap;
import com.jalnetor.game.data.ScreenLocation;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.serializer.ActorAccessor;
import com.jalnetor.game.ui.LabelledButton;
import com.jalnetor.game.ui.OptionalTextureActor;

import aurelienribon.tweenengine.Tween;

public class MapPreviewScreen implements Screen, GameConstants {
    private SpriteBatch batch;
    private OrthographicCamera camera;
    private Viewport viewport;
    private String mapFileName;
    private String iconPath;
    private String iconFileName;
    private MapBuilder mapBuilder;

    private boolean iconExists;
    private boolean mapFilesExist = false;

    private LabelledButton startButton;
    private Stage stage;
    private String mapId;

    @Override
    public void render(float delta) {
        update(delta);

        Gdx.gl20.glClearColor(lightBlue.r, lightBlue.g, lightBlue.b, lightBlue.a);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();

        // The back key closes the whole application rather than going to another screen.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            Gdx.app.exit();
        }
    }

    @Override
    public void resize(int width, int height) {
        viewport.update(width, height);
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        viewport = new StretchViewport(720, 1280, camera);
        camera.position.set(viewport.getWorldWidth() / 2f, viewport.getWorldHeight() / 2f, 0);
        // set up the UI
        stage = new Stage(viewport, batch);
        Gdx.input.setInputProcessor(stage);
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        Tween.registerAccessor(Actor.class, new ActorAccessor());

        // The navigator is marked as being on the continue screen before its name is read as the
        // map id.
        ScreenNavigator.getInstance().setLocation(ScreenLocation.CONTINUE_SCREEN);
        mapId = ScreenNavigator.getInstance().getName();
        CurrentMap.getInstance("");
        // check if the map/preview exists
        iconExists = GameAssets.externalFileNotEmpty("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId + "_ico.jpg") ||
                GameAssets.externalFileNotEmpty("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId + "_ico.png");

        // Both the .tmx and the .png must be non-empty for the map files to count as present.
        mapFilesExist = GameAssets.externalFileNotEmpty("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId + ".tmx") &&
                GameAssets.externalFileNotEmpty("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId + ".png");
        mapFileName = mapId + ".tmx";
        iconFileName = mapId + "_ico.png";
        // The path prefers the .jpg icon and falls back to .png, while iconFileName always names
        // the .png. So for an id m1 with no .jpg, the download is m1_ico.png and iconPath also
        // ends in m1_ico.png.
        iconPath = "Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId
                + (GameAssets.externalFileNotEmpty("Android/data/com.smoothbytes.app.coloring.pixel.art.tycoon/files/download/" + mapId + "_ico.jpg") ? "_ico.jpg" : "_ico.png");


        // The button is centred at half the world width minus half the texture width, so a 300
        // wide texture lands at x 210; y is fixed at 150.
        startButton = new LabelledButton("new_ui/sub_button.png", viewport.getWorldWidth() / 2f -
                GameAssets.getTexture("new_ui/sub_button.png").getWidth() / 2, 150, "START", GameAssets.mediumFont, new ActionStarter() {
            @Override
            public void startAction() {
                // only when the map files aren't stored locally yet
                if(!mapFilesExist) {
                    // The map id is logged and the .tmx download is requested; when its listener
                    // is dismissed, MapBuilder is fetched once and kept.
                    ScreenNavigator.getInstance().logScreen(mapId);
                    if (ScreenNavigator.getInstance().getCallback() != null) {
                        ScreenNavigator.getInstance().getCallback().download(mapFileName, new ConfirmationListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onDismiss() {
                                if(mapBuilder == null){
                                    mapBuilder = MapBuilder.getInstance();
                                }
                            }
                        });
                    }

                }
            }
        });
        stage.addActor(startButton);
        // the preview icon isn't stored locally, so it is added once the download finishes
        if (!iconExists) {
            // The download is attempted only when a callback exists. Without one, the preview image
            // is never added.
            if (ScreenNavigator.getInstance().getCallback() != null) {

                if (ScreenNavigator.getInstance().getCallback() != null) {
                    ScreenNavigator.getInstance().getCallback().download(iconFileName, new ConfirmationListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onDismiss() {
                            // show the downloaded preview image
                            OptionalTextureActor previewImage = new OptionalTextureActor(iconPath, viewport.getWorldWidth() / 2f - 402 / 2, 520, 400, 400);
                            stage.addActor(previewImage);
                        }
                    });
                }
            }
        } else {
            // Same placement as after a download, used when the icon is already stored.
            OptionalTextureActor previewImage = new OptionalTextureActor(iconPath, viewport.getWorldWidth() / 2f - 402 / 2, 520, 400, 400);
            stage.addActor(previewImage);
        }

    }


    /**
     * Advances the shared tween manager by the frame delta every frame, before the stage acts.
     */
    public void update(float delta) {
        camera.update();
        GameAssets.getTweenManager().update(delta);
    }


    @Override
    public void dispose() {
        // Releases the stage and batch that show() created.
        stage.dispose();
        batch.dispose();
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

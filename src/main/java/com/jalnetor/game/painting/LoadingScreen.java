/*
 * Shows a single loading image on a 720 by 1280 stretched stage and, once shown, asks
 * ScreenNavigator to move to the screen type given at construction. The constructor builds all the
 * drawing objects and marks the navigator's location as the loading screen, and dispose() releases
 * the stage and batch.
 */
package com.jalnetor.game.painting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.jalnetor.game.ArtTycoonGame;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.data.ScreenLocation;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.manager.ScreenType;
import com.badlogic.gdx.graphics.OrthographicCamera;

public class LoadingScreen implements Screen, GameConstants {
	private ArtTycoonGame game;
	private SpriteBatch batch = null;

	private ScreenType screenType;

	private OrthographicCamera camera;
	private Viewport viewport;
	private Stage stage;

	private ImageActor loadingImage;

	public LoadingScreen(ArtTycoonGame game, ScreenType screenType,
			boolean assetsLoaded) {
		this.screenType = screenType;
		this.game = game;
		// setup the basic utilities
		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		viewport = new StretchViewport(720, 1280, camera);
		// set up the UI
		stage = new Stage(viewport, batch);
		loadingImage = new ImageActor("loading/loading.png");
		stage.addActor(loadingImage);
		ScreenNavigator.getInstance().setLocation(ScreenLocation.LOADING_SCREEN);
	}

	public void update(float delta) {
		camera.update();
		stage.act(delta);
	}

	@Override
	public void dispose() {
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
	public void render(float delta) {
		update(delta);
		Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The batch takes the camera's combined matrix before the stage draws with it.
		batch.setProjectionMatrix(camera.combined);

		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height);
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		enterNextScreen();
	}

	/**
	 * When a game is present, the navigator is set up again with it and with its existing
	 * callback. It then navigates to screenType with false as the second argument.
	 */
	private void enterNextScreen() {
		if (game != null)
			ScreenNavigator.getInstance().setup(game,
					ScreenNavigator.getInstance().getCallback());
		ScreenNavigator.getInstance()
				.navigate(screenType, Boolean.valueOf(false));
	}
}

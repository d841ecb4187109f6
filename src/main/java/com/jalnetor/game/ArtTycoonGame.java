/*
 * Root libGDX game. create initializes assets and points the shared ScreenNavigator at this game
 * and the host callback. It then shows a loading screen chosen from the launch intent action and
 * the saved data. dispose resets the navigator.
 */
package com.jalnetor.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.manager.ScreenType;
import com.jalnetor.game.manager.ScreenNavigator;
import com.jalnetor.game.painting.LoadingScreen2;
import com.jalnetor.game.data.ScreenLocation;

public class ArtTycoonGame extends Game implements GameConstants {
	private GameCallback callback;
	private String startAction;
	private String savedData;

	public ArtTycoonGame(GameCallback callback, String intentAction, String savedData) {
		this.callback = callback;
		this.startAction = intentAction;
		this.savedData = savedData;
	}

	public void startFirstScreen() {
		// A null savedData also passes this test, because "".equals(null) is false; only an empty
		// string sends a "continue" launch to MAPS.
		if ("continue".equals(startAction)&& !"".equals(savedData)) {
			setScreen(new LoadingScreen2(this, ScreenType.CONTINUE));
		} else {
			setScreen(new LoadingScreen2(this, ScreenType.MAPS));
		}
	}

	@Override
	public void create () {
		GameAssets.initialize();
		ScreenNavigator.getInstance().setup(this, callback);
		ScreenNavigator.getInstance().setLocation(ScreenLocation.LOADING_SCREEN);
		// The saved data string is handed to the navigator unchanged, including an empty or null
		// value.
		ScreenNavigator.getInstance().setName(savedData);
		startFirstScreen();
		Gdx.app.log("art-tycoon", "create" + ArtTycoonGame.class.getName());
	}

	@Override
	public void dispose() {
		Gdx.app.log("art-tycoon", "dispose" + ArtTycoonGame.class.getName());
		ScreenNavigator.getInstance().reset();
	}
}

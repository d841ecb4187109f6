/*
 * Dims everything outside a rectangle with four translucent overlays, kept in one group that is
 * added to the stage hidden. fadeOut makes the group visible and tweens type 5 of each overlay
 * from 0 to 1 over 1.6 seconds. fadeIn tweens it from 1 to 0 over 0.8 seconds on the shared tween
 * manager and leaves the group visible.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.Timeline;

public class BackgroundFade implements GameConstants {
	private Group group;
	private TextureActor[] backgrounds;

    public BackgroundFade(Rectangle bounds, Stage stage) {
		group = new Group();
		stage.addActor(group);
		// Four dark overlays covering everything around the bounds
		backgrounds = new TextureActor[4];
		backgrounds[0] = new TextureActor("painting_screen/background_black_40.png", 0, 0, bounds.x, 1280.0F);
		backgrounds[1] = new TextureActor("painting_screen/background_black_40.png", bounds.x, bounds.y + bounds.height, 720.0F, 1280.0F);
		backgrounds[2] = new TextureActor("painting_screen/background_black_40.png", bounds.x + bounds.width, 0, 720.0F, bounds.y + bounds.height);
		backgrounds[3] = new TextureActor("painting_screen/background_black_40.png", bounds.x, 0, bounds.width, bounds.y);
		for (TextureActor bg : backgrounds) {
			group.addActor(bg);
		}
		group.setVisible(false);
	}

	/**
	 * Fades the overlays from opaque to transparent
	 */
	public void fadeIn() {
		for (TextureActor bg : backgrounds) {
			// Stops any tweens still running on this overlay so they do not compete with the new
			// fade.
			GameAssets.getTweenManager().killTarget(bg);
			Timeline timeline = Timeline.createSequence();
			Tween in = Tween.set(bg, 5);
			in.target(1f);
			timeline.push(in);
			Tween out = Tween.to(bg, 5, 0.8f);
			out.ease(TweenEquations.easeOutQuad);
			out.target(0f);
			timeline.push(out);
			timeline.start(GameAssets.getTweenManager());
		}
	}

	/**
	 * Shows the overlays and fades them from transparent to opaque
	 */
	public void fadeOut() {
		for (TextureActor bg : backgrounds) {
			Timeline timeline = Timeline.createSequence();
			Tween in = Tween.set(bg, 5);
			in.target(0f);
			timeline.push(in);
			Tween out = Tween.to(bg, 5, 1.6f);
			out.ease(TweenEquations.easeInQuad);
			out.target(1f);
			timeline.push(out);
			timeline.start(GameAssets.getTweenManager());
		}
		group.setVisible(true);
    }
}

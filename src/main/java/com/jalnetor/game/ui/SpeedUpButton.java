/*
 * Draws a tappable button that layers a particle effect, an icon, a progress pie and, when active,
 * a ring. Touch-down eases the button's tween value 5 from the current X scale to 0.8. Release
 * eases it back to 1 and then, if the button is active, runs the tap action. A busy flag, set on
 * release and cleared when an animation ends, stops new presses from starting while the release
 * animation runs. The first time setActive(true) is called, a one-off hint is shown; it is
 * dismissed on the next release.
 */
package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.MusicPlayer;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

public class SpeedUpButton extends Actor implements GameConstants {

	private ProgressPie progressPie;
	private ParticleEffect particles;
	private PolygonSpriteBatch spriteBatch;
	private ActionStarter onTap;
	/**
	 * Set on touch-up and cleared by the end callback of the release animation or of a pan
	 * animation.
	 */
	private boolean busy = false;
	private String iconPath;
	private BackgroundFade tipPopup;
	
	/**
	 * Gates both the tap action and drawing of the ring.
	 */
	private boolean active = false;
	private String ringPath;

	public SpeedUpButton(String iconPath, String pieRegionPath, String ringPath, float x, float y, OrthographicCamera camera, ActionStarter onTap) {
		// The actor's size is taken from the icon texture's pixel size.
		float width = GameAssets.getTexture(iconPath).getWidth();
		float height = GameAssets.getTexture(iconPath).getHeight();
		setup(iconPath, pieRegionPath, ringPath, x, y, width, height, camera, onTap);
	}

	private void setup(String iconPath, String pieRegionPath, String ringPath, float x, float y, float width, float height, OrthographicCamera camera, ActionStarter onTap) {
		this.iconPath = iconPath;
		this.ringPath = ringPath;
		this.onTap = onTap;
		setBounds(x, y, width, height);
		setOrigin(getWidth() / 2, getHeight() / 2);

		// A separate sprite batch owned by this button and handed to the pie. It is disposed in
		// remove().
		spriteBatch = new PolygonSpriteBatch();
		TextureRegion pieRegion = new TextureRegion(GameAssets.getTexture(pieRegionPath));
		this.progressPie = new ProgressPie(pieRegion, spriteBatch, camera, width, height, x, y);

		particles = new ParticleEffect();
		particles.load(Gdx.files.internal("particles/stars_brush_loaded.part"), Gdx.files.internal("particles"));
		// Particles are placed at the button's centre in parent coordinates, i.e. position plus
		// origin.
		particles.setPosition(getOriginX() + x, getOriginY() + y);

		addListener(new ActorGestureListener() {

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				super.pan(event, x, y, deltaX, deltaY);
				Timeline timeline = Timeline.createSequence();
				Tween start = Tween.set(SpeedUpButton.this, 5);
				start.target(getScaleX());
				timeline.push(start);
				Tween end = Tween.to(SpeedUpButton.this, 5, 0.25f);
				end.ease(TweenEquations.easeInQuad);
				end.target(1f);
				timeline.push(end);
				timeline.setCallback((type, source) -> busy = false);
				timeline.start(GameAssets.getTweenManager());
			}

			@Override
			public void touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				// Presses are ignored while a release animation is still running.
				if (!busy) {
					Timeline timeline = Timeline.createSequence();
					Tween start = Tween.set(SpeedUpButton.this, 5);
					start.target(getScaleX());
					timeline.push(start);
					Tween end = Tween.to(SpeedUpButton.this, 5, 0.25f);
					end.ease(TweenEquations.easeInQuad);
					end.target(0.8f);
					timeline.push(end);
					timeline.start(GameAssets.getTweenManager());
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if (!busy) {
					// Set before the animation starts so that a second release cannot queue
					// another action until the callback clears the flag.
					busy = true;
					Timeline timeline = Timeline.createSequence();
					Tween start = Tween.set(SpeedUpButton.this, 5);
					start.target(getScaleX());
					timeline.push(start);
					Tween end = Tween.to(SpeedUpButton.this, 5, 0.25f);
					end.ease(TweenEquations.easeInQuad);
					end.target(1f);
					timeline.push(end);
					// Once the scale-back animation ends, run the tap action and dismiss the hint
					timeline.setCallback((type, source) -> {
						if (onTap != null) {
							if (active) {
								onTap.startAction();
							}
						}
						busy = false;
						if (tipPopup != null) {
							tipPopup.fadeIn();
							tipPopup = null;
						}
					});
					timeline.start(GameAssets.getTweenManager());
					// Vibrates for 30 ms unless the "vibration" pref is false; it defaults to on.
					if (prefs.getBoolean("vibration", true)) {
						Gdx.app.getInput().vibrate(30);
					}
				}
			}
		});
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color c = getColor();
		// The batch's packed colour is saved here and restored at the end, so this button's tint
		// does not leak into later draws.
		float batchColor = batch.getPackedColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
		// Particles are drawn first so that they sit under the icon.
		particles.draw(batch, Gdx.graphics.getDeltaTime());
		batch.draw(GameAssets.getTexture(iconPath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
				0, 0, GameAssets.getTexture(iconPath).getWidth(), GameAssets.getTexture(iconPath).getHeight(), false, false);
		progressPie.draw(batch, parentAlpha);
		// The pie's scale is copied from the button after the pie is drawn.
		progressPie.setScale(getScaleX(), getScaleY());
		if (active) {
			// The ring is drawn at a fixed offset from the button, at its own texture size, with
			// the button's scale and rotation.
			batch.draw(GameAssets.getTexture(ringPath), getX() -3 , getY() -31 , getOriginX(), getOriginY(), GameAssets.getTexture(ringPath).getWidth(),
					GameAssets.getTexture(ringPath).getHeight(), getScaleX(), getScaleY(), getRotation(), 0, 0, GameAssets.getTexture(ringPath).getWidth(), GameAssets.getTexture(ringPath).getHeight(), false, false);
			
		}
		batch.setPackedColor(batchColor);
	}

	@Override
	public boolean remove() {
		// Particle resources and the pie's batch are freed here, so the button should not be drawn
		// again after removal.
		particles.dispose();
		spriteBatch.dispose();
		return super.remove();
	}

	public void restartEffect() {
		// Restarts the particle effect from its beginning and plays the speed-up sound once (no
		// loop).
		particles.reset();
		MusicPlayer.getInstance().playMusic("sound/speed_up.ogg", false).play();
	}

	public void updateProgress(float percent) {
		progressPie.updateProgress(percent);
	}

	/**
	 * Needs the button to be on a stage already, because the hint uses getStage().
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (active) {
			// Show the speed-up hint only the first time the button becomes active
			if (!prefs.getBoolean("pref_tip_speed_up", false)) {
				// The flag is written and flushed before the hint is built, so the hint appears at
				// most once per prefs store.
				prefs.putBoolean("pref_tip_speed_up", true).flush();
				tipPopup = new BackgroundFade(new Rectangle(getX(), getY(), getWidth(), getHeight()), getStage());
				// fadeOut is called now and fadeIn only in the release callback, which also clears
				// tipPopup.
				tipPopup.fadeOut();
				MessagePopup.show("Tap to speed up", 4f, getStage());
			}
		}
	}
}

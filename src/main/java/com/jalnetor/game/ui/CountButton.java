/*
 * Image button sized to its texture, with a count badge drawn over it. draw paints the image, then
 * the badge texture offset by (52, 2) from the actor's corner, then the count centred across the
 * badge width. A click runs the listener when one is set, and vibrates for 30 ms whenever the
 * vibration preference is on or missing. setCount keeps the glyph layout in step with the count,
 * because draw reads its height. The class also reads and writes the bucket-used preference.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

/**
 *  A button that draws a count badge over its image
 *
 */
public class CountButton extends Actor implements GameConstants {
	private String imagePath;
	private ActionStarter listener;
	private GlyphLayout layout;
	private BitmapFont font;
	private int count;
	private Texture countTexture;
	private boolean enabled = true;

	public CountButton(String image, int count, float x, float y, ActionStarter listener) {
		setup(image, count, x, y, GameAssets.getTexture(image).getWidth(), GameAssets.getTexture(image).getHeight(), listener);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// The packed batch colour is saved and restored at the end so this actor's tint and alpha
		// do not carry over to later draws.
		float batchColor = batch.getPackedColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Origin, scale and rotation are applied while the source region is the whole texture, so
		// the image stretches to the actor's bounds.
		batch.draw(GameAssets.getTexture(imagePath), getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(),
				getScaleX(), getScaleY(), getRotation(),
				0, 0, GameAssets.getTexture(imagePath).getWidth(), GameAssets.getTexture(imagePath).getHeight(), false, false);
		batch.draw(countTexture, getX() + 52, getY() + 2);
		// Align.center centres the count across the badge width. The baseline is raised by the text
		// height so the digits sit inside the badge.
		font.draw(batch, String.valueOf(count), getX() + 52, getY() + 10 + layout.height,
                countTexture.getWidth(), Align.center, true);
		batch.setPackedColor(batchColor);
	}

	private void setup(String image, int count, float x, float y, float width, float height, ActionStarter listener) {
		this.imagePath = image;
		this.listener = listener;
		this.count = count;
		setBounds(x, y, width, height);
		// Centring the origin makes scale and rotation act around the middle of the button.
		setOrigin(getWidth() / 2, getHeight() / 2);

		countTexture = GameAssets.getTexture("painting_screen/count.png");

		font = GameAssets.smallFont;
		// Created once here and refreshed by setCount. Its height lifts the count's baseline in
		// draw.
		layout = new GlyphLayout(font, String.valueOf(count));

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (CountButton.this.listener != null && enabled) {
					CountButton.this.listener.startAction();
				}
				// The vibration check is separate from the listener check, so a tap still vibrates
				// when no listener is set.
				if (prefs.getBoolean("vibration", true)) {
					Gdx.app.getInput().vibrate(30);
				}
			}
		});
	}

	/**
	 * Whether the bucket has been used
	 */
	public boolean isBucketUsed() {
		return prefs.getBoolean("pref_was_bucket_used", false);
	}

	/**
	 * Set bucket used
	 */
	public void setBucketUsed(boolean used) {
		prefs.putBoolean("pref_was_bucket_used", used);
	}

	/**
	 * Set the count value
	 */
	public void setCount(int count) {
		this.count = count;
		layout.setText(font, String.valueOf(count));
	}
}

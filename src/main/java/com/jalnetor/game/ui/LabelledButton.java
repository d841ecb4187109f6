/*
 * Touch button that draws a text label centred over its image, with the font alpha tied to the
 * actor's alpha. setActive only turns the action on or off.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.callbacks.ActionStarter;

/**
 * TouchButton with a label
 */
public class LabelledButton extends TouchButton implements GameConstants {
	private BitmapFont font;
	private String text;
	private GlyphLayout layout;
	private float alpha = 1.0f;

	public LabelledButton(String image, float x, float y, String text, BitmapFont font, ActionStarter listener) {
		super(image, x, y, listener);
		setFontAndText(font, text);
	}

	private void setFontAndText(BitmapFont font, String text) {
		this.font = font;
		this.text = text;
		layout = new GlyphLayout(font, text);
	}

	public void setActive(boolean active) {
		if (active) {
			setEnabled(true);
		} else {
			setEnabled(false);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Color c = font.getColor();
		float actorAlpha = getColor().a;
		float fontAlpha = font.getColor().a;
		// The font alpha follows the actor's colour alpha, so fading the actor fades the label
		// too. For example, an actor alpha of 0.5 gives a font alpha of 0.5.
		font.setColor(c.r, c.g, c.b, actorAlpha * alpha);
		// The box starts half the text width left of the centre and is exactly the text width. The
		// baseline sits half the text height above the middle, which centres the text vertically.
		// The font's own alpha is restored afterwards because the font may be shared.
		font.draw(batch, text, getX() + (getWidth() / 2) - (layout.width / 2), getY() + (layout.height / 2) + (getHeight() / 2), layout.width, Align.center, true);
		font.setColor(c.r, c.g, c.b, fontAlpha);
	}
}

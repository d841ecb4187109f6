/*
 * Touch button that adds a centred label followed by an icon. The parent draws the image first.
 * This class then writes the text centred within the width left after the icon, and places the
 * icon just past the text's right edge, shifted by iconOffset. setHighlight switches between the
 * yellow and regular fonts and turns the action on or off to match.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.callbacks.ActionStarter;

/**
 *  TouchButton with a label and an icon drawn right after the text
 *
 */
public class IconLabelButton extends TouchButton implements GameConstants  {
	private BitmapFont font;
	private String text;
	private GlyphLayout layout;
	private Texture icon;
	private float alpha = 1.0f;
	private int iconOffset;

    public IconLabelButton(String image, String iconImage, float x, float y, String text,
                           BitmapFont font, int iconOffset, ActionStarter listener) {
        super(image, x, y, listener);
	    this.iconOffset = iconOffset;
        setIconAndText(iconImage, font, text);
    }

	private void setIconAndText(String iconImage, BitmapFont font, String text) {
		this.icon = GameAssets.getTexture(iconImage);
		this.font = font;
		this.text = text;
		layout = new GlyphLayout(font, text);
	}

	public void setText(String text) {
		this.text = text;
		layout.setText(font, text);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Color c = getColor();
		float batchColor = batch.getPackedColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

		Color fontColor = font.getColor();
		// The font may be shared with other actors, so its alpha is saved here and put back after
		// the text is drawn.
		float fontAlpha = font.getColor().a;
		font.setColor(fontColor.r, fontColor.g, fontColor.b, alpha);
		font.draw(batch, text, getX(), getY() + (layout.height / 2) + (getHeight() / 2), getWidth() - icon.getWidth(), Align.center, true);
		// x works out to getX() + (width - iconWidth)/2 + textWidth/2 + iconOffset. For width 200,
		// icon 40, text 100 and offset 10, the text is centred in 160 and spans 30 to 130, and the
		// icon starts at 140. Vertically the icon is centred, then raised 5.
		batch.draw(icon, getX() + ((getWidth() - icon.getWidth()) / 2) - (layout.width / 2) + layout.width + iconOffset, getY() + (getHeight() / 2) - (icon.getHeight() / 2f) + 5);
		font.setColor(fontColor.r, fontColor.g, fontColor.b, fontAlpha);
		batch.setPackedColor(batchColor);
	}

	public void setHighlight(boolean highlight) {
		if (highlight) {
			font = GameAssets.regularYellowFont;
			setEnabled(true);
		} else {
			font = GameAssets.regularFont;
			setEnabled(false);
		}
	}
}

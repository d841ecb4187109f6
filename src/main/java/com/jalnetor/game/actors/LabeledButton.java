/*
 * Draws a pressable image with a text label centred over it. Before drawing the text, it fades the
 * font by the actor's alpha, and afterwards it puts the font's alpha back.
 */
package com.jalnetor.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;

public class LabeledButton extends PressableImage {
    private BitmapFont font;
    private GlyphLayout layout;
    private String text;
    private float alpha=1;

    public LabeledButton(String texturePath, float x, float y, String text, BitmapFont font, ActionCallback listener) {
        super(texturePath, x, y, listener);
        this.font = font;
        this.text = text;
        layout = new GlyphLayout(font, text);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = font.getColor();
        float actorAlpha = getColor().a;
        // The Color returned by the font is the font's live colour, so its alpha is saved here
        // before setColor overwrites it.
        float fontAlpha=font.getColor().a;

        font.setColor(color.r, color.g, color.b, actorAlpha*this.alpha);

        // The x value starts the text half its measured width left of the actor's centre, and the
        // y value lies half the text height above the centre, since BitmapFont takes y as the top
        // of the text.
        font.draw(batch, text, getX() + getWidth() / 2 - layout.width / 2, getY() + layout.height / 2 + getHeight()/2, layout.width, Align.center, true);
        // Restoring the alpha matters because the font object is passed in and may be used by
        // other actors.
        font.setColor(color.r, color.g, color.b, fontAlpha);
    }
}

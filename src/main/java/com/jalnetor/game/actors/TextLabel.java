/*
 * Draws text that cannot be touched within its bounds. The align value decides both the horizontal
 * alignment and where the text sits vertically. The font is faded only when the actor is
 * translucent, and its alpha is restored after each draw.
 */
package com.jalnetor.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.StringBuilder;

public class TextLabel extends Actor {
    private BitmapFont font;
    private GlyphLayout layout;
    /**
     * The layout is measured once from the initial text, and its height drives the vertical
     * placement in draw.
     */
    private StringBuilder text;
    private int align;

    public TextLabel(float x, float y, float width, float height, String text, BitmapFont font, int align) {
        setBounds(x, y, width, height);
        this.font = font;
        this.text=new StringBuilder(text);
        this.layout=new GlyphLayout(font, text);
        this.align=align;

        // With touch disabled, the label never becomes the hit target, so touches go to actors
        // beneath it.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = font.getColor();
        float actorAlpha = getColor().a;
        // The font's own alpha is saved because its colour object is changed in place. For
        // alignments other than bottom and top, the top of the text sits one layout height above
        // the actor's y.
        float fontAlpha=font.getColor().a;
        // The fade applies only below full actor alpha, so at alpha 1 the parent alpha is ignored
        // as well.
        if(actorAlpha<1)
            font.setColor(color.r, color.g, color.b, actorAlpha*fontAlpha*parentAlpha);

        // Bottom and top alignments are drawn vertically centred.
        if(align==Align.bottom)
            font.draw(batch, text, getX(), getY() + layout.height / 2 + getHeight() / 2, getWidth(), Align.center, true);
        else if(align==Align.top)
            font.draw(batch, text, getX(), getY() + layout.height / 2 + getHeight() / 2, getWidth(), Align.left, true);
        else
            font.draw(batch, text, getX(), getY() + layout.height, getWidth(), align, true);
        // The font's original alpha is restored after drawing.
        font.setColor(color.r, color.g, color.b, fontAlpha);
    }
}

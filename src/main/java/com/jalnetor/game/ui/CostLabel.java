/*
 * Draws a price tag made of a cost background, a gem icon and the price as text. The price is
 * turned into text and measured once in the constructor, so the label cannot change its price
 * later.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class CostLabel extends Actor implements GameConstants {
    private String text;
    private Texture costBackground, gemIcon;
    private BitmapFont font;
    private GlyphLayout layout;

    public CostLabel(int price, BitmapFont font, float x, float y) {
        this.font = font;
        costBackground = GameAssets.getTexture("gallery_screen/gallery_slot_cost.png");
        gemIcon = GameAssets.getTexture("painting_screen/gem_icon.png");
        // Bounds take the background texture's size.
        setBounds(x, y, costBackground.getWidth(), costBackground.getHeight());
        text = String.valueOf(price);
        layout = new GlyphLayout(font, text);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // Scaled and rotated about the background's own centre, not the actor origin.
        batch.draw(costBackground, getX(), getY(), costBackground.getWidth() / 2f, costBackground.getHeight() / 2f, costBackground.getWidth(), costBackground.getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, costBackground.getWidth(), costBackground.getHeight(), false, false);

        batch.draw(gemIcon, getX() + 40, getY() + 15, gemIcon.getWidth() / 2f, gemIcon.getHeight() / 2f, gemIcon.getWidth(), gemIcon.getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, gemIcon.getWidth(), gemIcon.getHeight(), false, false);

        // The text is centred across the background width, shifted 40 right like the gem. Its top
        // sits half the text height above the background's middle, less 3. For example, a
        // background of 60 and text of 20 give y + 37. Wrapping is on.
        font.draw(batch, text, getX()+40, getY() + layout.height / 2 + costBackground.getHeight() / 2f - 3, costBackground.getWidth(), Align.center, true);
        batch.setPackedColor(batchColor);
    }
}

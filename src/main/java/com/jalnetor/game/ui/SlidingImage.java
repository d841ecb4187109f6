/*
 * An image actor whose drawn x comes from a progress fraction rather than its actor x. Touch input
 * is disabled.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalnetor.game.asset.GameAssets;

public class SlidingImage extends Actor {
    private String imagePath;
    private float currentX;
    /**
     * The drawn x used at progress 0.
     */
    private int startX = -780;

    public SlidingImage(String imagePath, float x, float y) {
        currentX = startX;
        this.imagePath = imagePath;
        setBounds(x, y, GameAssets.getTexture(imagePath).getWidth(), GameAssets.getTexture(imagePath).getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        setTouchable(Touchable.disabled);
    }

    public void setProgress(float progress) {
        int endX = 0;
        // Moves linearly from -780 at progress 0 to 0 at progress 1, so 0.5 gives -390. The value
        // is not clamped, so 1.5 gives 390.
        currentX = startX + (endX - startX) * progress;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();

        float a = color.a;

        // The tint takes the parent's alpha too. Afterwards the batch gets its earlier color back.
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, a * parentAlpha);

        // Drawn at currentX instead of getX(); the constructor's x only sets the bounds.
        batch.draw(GameAssets.getTexture(imagePath), currentX, getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation(),
                0, 0, GameAssets.getTexture(imagePath).getWidth(), GameAssets.getTexture(imagePath).getHeight(), false, false);

        batch.setPackedColor(batchColor);
    }
}

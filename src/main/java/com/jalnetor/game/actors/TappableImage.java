/*
 * Image actor that runs its callback each time the gesture listener recognises a tap. On every
 * frame it draws the texture looked up by path, tinted by the actor's colour and stretched to its
 * bounds.
 */
package com.jalnetor.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.asset.GameAssets;

public class TappableImage extends Actor {
    private String texturePath;

    public TappableImage(String texturePath, float x, float y, float width, float height, ActionCallback callback) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        // A centred origin makes scaling and rotation pivot about the middle of the image.
        setOrigin(getWidth()/2, getHeight()/2);

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                // The callback runs on every recognised tap, whatever the tap count, while a plain
                // touch down or touch up does nothing.
                callback.startAction();
            }
        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        // The tint takes the parent's alpha too; the batch gets its earlier colour back below.
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
        // The full texture region is drawn into the actor's bounds, so any size other than the
        // texture's stretches the image.
        batch.draw(GameAssets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), false, false);
        batch.setPackedColor(batchColor);
    }
}

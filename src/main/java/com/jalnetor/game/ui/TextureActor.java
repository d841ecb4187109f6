/*
 * Draws the texture at a path, looked up in GameAssets on each draw and stretched over the actor's
 * bounds. The actor's tint, combined with the parent's alpha, plus its scale and rotation about
 * the centre, are applied. The gesture listener's handlers are empty overrides.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.asset.GameAssets;

public class TextureActor extends Actor {
    private String texturePath;

    public TextureActor(String texturePath, float x, float y, float w, float h) {
        this.texturePath = texturePath;
        this.setBounds(x, y, w, h);
        // A centred origin makes scaling and rotation act around the middle of the image.
        setOrigin(getWidth()/2, getHeight()/2);
        addListener(new ActorGestureListener(){

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {

            }

        });
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // The tint takes the parent's alpha too; the batch gets its earlier colour back afterwards.
        float batchColor = batch.getPackedColor();
        batch.setColor(c.r, c.g, c.b, c.a*parentAlpha);
        // The source rectangle covers the whole texture, which is stretched to the actor's width
        // and height.
        batch.draw(GameAssets.getTexture(texturePath),
                getX(), getY(),
                getOriginX(), getOriginY(),
                getWidth(), getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0,
                GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(),
                false, false);
        batch.setPackedColor(batchColor);
    }
}

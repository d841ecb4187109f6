/*
 * Plain image actor that draws the texture named by its public path, looking it up in GameAssets
 * on every frame, tinted by the actor's colour and stretched to its bounds.
 */
package com.jalnetor.game.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.asset.GameAssets;

public class TextureActor extends Actor {
    public String texturePath;

    public TextureActor(String texturePath, float x, float y) {
        this.texturePath = texturePath;
        // With no size given, the actor takes the texture's pixel dimensions.
        setBounds(x, y, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    public TextureActor(String texturePath, float x, float y, float width, float height) {
        this.texturePath = texturePath;
        setBounds(x, y, width, height);
        // A centred origin makes scale and rotation pivot about the middle.
        setOrigin(getWidth() / 2, getHeight() / 2);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        // The batch's packed tint is saved and restored afterwards, so this actor's colour doesn't
        // carry over to later draws.
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
        // The whole texture region is mapped onto the actor's bounds, then scaled and rotated
        // about the origin.
        batch.draw(GameAssets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), false, false);

        batch.setPackedColor(batchColor);
    }
}

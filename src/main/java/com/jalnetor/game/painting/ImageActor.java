/*
 * Draws one texture stretched over the whole 720x1280 world. Its bounds are fixed in the
 * constructor, and drawing tints with the actor's colour, with alpha taken from the parent.
 */
package com.jalnetor.game.painting;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class ImageActor extends Actor implements GameConstants{
    private Texture texture;

    public ImageActor(String filePath){
        setBounds(0,0, 720.0F, 1280.0F);  //fullscreen
        texture = GameAssets.getTexture(filePath);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The actor's own alpha is ignored; only the parent alpha fades the image.
        batch.setColor(color.r, color.g, color.b, parentAlpha);
        
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        // Flushing sends this full-screen sprite to the GPU before later actors draw.
        batch.flush();
    }
}

/*
 * An actor that draws a texture from GameAssets.getTexture, looked up by name on every frame, with
 * the actor colour times the parent alpha as its tint. The size is taken from the texture once, at
 * construction. The whole image is drawn into the actor's bounds, scaled and rotated about the
 * centre.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class TextureActor2 extends Actor implements GameConstants{
    public String textureName;

    public TextureActor2(String textureName, float fromX, float fromY) {
        this.textureName = textureName;
        // The bounds are fixed here. setTextureName swaps the image but not the size, so a texture
        // of another size is stretched into the old bounds.
        setBounds(fromX,fromY,GameAssets.getTexture(textureName).getWidth(),GameAssets.getTexture(textureName).getHeight());
        setOrigin(getWidth()/2,getHeight()/2);
    }

    public void setTextureName(String textureName){
        this.textureName=textureName;
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color=getColor();//自身颜色
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r,color.g,color.b,color.a*parentAlpha);//a表示alpha
        // The full region of the current texture is mapped onto the actor's width and height each
        // frame.
        batch.draw(GameAssets.getTexture(textureName),
                getX(),getY(),
                getWidth()/2,getHeight()/2,
                getWidth(),getHeight(),
                getScaleX(),getScaleY(),
                getRotation(),
                0,0,
                GameAssets.getTexture(textureName).getWidth(),GameAssets.getTexture(textureName).getHeight(),
                false,false

        );
        // Putting the saved colour back keeps this actor's tint and alpha off the actors drawn
        // after it.
        batch.setPackedColor(batchColor);//重新设回batch原来的颜色

    }
}

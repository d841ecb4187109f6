/*
 * An actor that draws a texture from GameAssets.getExternalTexture, looked up by its public
 * textureName on every frame, so changing the name swaps the image. When the lookup returns null
 * nothing is drawn, but the batch colour is still saved and restored. The whole texture is
 * stretched to the actor's bounds and scaled and rotated about the centre.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class OptionalTextureActor extends Actor implements GameConstants{
    public String textureName;

    /**
     * The size comes from the caller and not from the texture. The origin is the centre, so scale
     * and rotation pivot there.
     */
    public OptionalTextureActor(String textureName, float x, float y, float width, float height) {
        this.textureName=textureName;
        setBounds(x,y,width,height);
        setOrigin(getWidth()/2,getHeight()/2);
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color=getColor();//自身颜色
        float batchColor = batch.getPackedColor();
        // The tint multiplies the actor's alpha by the parent's alpha, for example 0.5 times 0.8
        // gives 0.4.
        batch.setColor(color.r,color.g,color.b,color.a*parentAlpha);//a表示alpha
        //纹理不存在时不绘制
        if(GameAssets.getExternalTexture(textureName)!=null)
            batch.draw(GameAssets.getExternalTexture(textureName),
                    getX(),getY(),
                    getWidth()/2,getHeight()/2,
                    getWidth(),getHeight(),
                    getScaleX(),getScaleY(),
                    getRotation(),
                    0,0,
                    GameAssets.getExternalTexture(textureName).getWidth(),GameAssets.getExternalTexture(textureName).getHeight(),
                    false,false

            );
        // This runs whether or not the texture was found, so the batch colour is restored in both
        // cases.
        batch.setPackedColor(batchColor);//重新设回batch原来的颜色

    }
}

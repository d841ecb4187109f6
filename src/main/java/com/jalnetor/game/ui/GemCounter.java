/*
 * An actor that draws a background plate, an icon overlapping the plate's left edge, and a number
 * centred over the plate. setCount updates the stored count and the string at once, but
 * re-measures the glyph layout later on the render thread via postRunnable. The layout is used
 * only for the text's vertical offset.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

/**
 * 绘制宝石计数器
 */
public class GemCounter extends Actor implements GameConstants {
    private BitmapFont font;
    private Texture background;
    private GlyphLayout layout;
    private Texture gemIcon;
    private String text;
    /**
     * The count is kept as an int beside its string form, and getCount returns this value.
     */
    private int count;

    /**
     * 构造方法
     */
    public GemCounter(String iconPath,int count, BitmapFont font, float x, float y) {//初始化宝石计数器
        this.count=count;
        this.font = font;
        background = GameAssets.getTexture("painting_screen/coin_gem_background.png");
        gemIcon = GameAssets.getTexture(iconPath);
        // The bounds match the background alone, and the icon is drawn partly outside them.
        setBounds(x, y, background.getWidth(), background.getHeight());
        text = String.valueOf(count);
        this.layout=new GlyphLayout(font,text);
    }

    public void setCount(int count) {//更改过程
        this.count=count;
        text = String.valueOf(count);//转换为文本
        // Until the posted runnable runs, draw uses the old text's height, which affects only the
        // vertical placement.
        Gdx.app.postRunnable(()-> layout.setText(font,text));

    }

    /**
     * 绘制宝石计数器
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {//batch显示，在屏幕上形成过程
        Color color = getColor();
        //设置透明度
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        //绘制底框
        batch.draw(background,//底框
                getX(),//X
                getY(),//Y
                background.getWidth() / 2f, background.getHeight() / 2f,//原点在中点
                background.getWidth(), background.getHeight(),//宽高
                getScaleX(),getScaleY(),
                getRotation(),
                0, 0, background.getWidth(), background.getHeight(),
                false, false);
        //绘制宝石图标
        batch.draw(gemIcon,
                getX() - gemIcon.getWidth() + 20,
                getY() + 3,
                gemIcon.getWidth() / 2f, gemIcon.getHeight() / 2f,
                gemIcon.getWidth(), gemIcon.getHeight(),
                getScaleX(), getScaleY(),
                getRotation(),
                0, 0, gemIcon.getWidth(), gemIcon.getHeight(),
                false, false);

        //绘制计数数值
        font.draw(batch,
                text,
                getX(),
                getY() + layout.height / 2 + background.getHeight() / 2f+4,
                background.getWidth(),
                Align.center,
                true);

        //使用原先的色值
        batch.setPackedColor(batchColor);
    }
    /**
     * 返回计数
     */
    public int getCount(){
        return count;
    }
}

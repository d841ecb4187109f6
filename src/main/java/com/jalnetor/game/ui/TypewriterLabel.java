/*
 * An Image that draws its texture and then text centred on it. When built with hideText, it shows
 * "???" until start is called. After that, draw reveals one more character each time more than the
 * interval has passed, and starts a particle effect at the new character's right edge. Timing runs
 * inside draw on raw delta time, so the reveal advances only while the label is drawn, and by at
 * most one character per frame.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

/**带打字机效果的文本框
 *  这个家伙是直接就是个小图片，可以关联文字描述
 *  初始化TypewriterLabel，将texture创建到actor
 *  对这个actor进行初始化，
 */
public class TypewriterLabel extends Image implements GameConstants {

    private BitmapFont font;
    private float alpha=1;//透明度
    private float elapsed=0;//逝去的时间
    /**
     * 0.05 s gives at most about 20 characters per second.
     */
    private float interval=0.05f;//间隔
    private float charWidth;//标签字宽
    private String text;
    /**
     * Only the hideText path fills this, so start needs a label built with hideText true.
     */
    private char[] chars;
    private int index=0;//已打出的字数
    private boolean typing;//是否在打字呢
    private GlyphLayout layout;
    private ParticleEffectPool.PooledEffect cursorEffect;//粒子特效

    public TypewriterLabel(String texturePath,
                           String text,BitmapFont font,boolean hideText){//一起做好基本的设置
        super(GameAssets.getTexture(texturePath));//初始化地址路径texturePath
        init(font,text,hideText);//确认字体text
    }

    //接上面的过程
    private void init(BitmapFont font, String text, boolean hideText){
        this.font=font;//将类当中的字体font换为参数字体
        this.text=text;//换为参数text
        layout = new GlyphLayout(font,text);//每段字体当中的所有文字的标准

        if(hideText){//隐藏文字时先显示占位符，打字时再逐字显示
            chars=text.toCharArray();//获取字符数组
            // This is an average width, for example 200 px over 10 characters gives 20 px. Cursor
            // positions assume equal widths.
            charWidth=layout.width/chars.length;//单个字的宽度
            // The layout still measures the full text, so centring uses the final width and the
            // text grows rightward from a fixed left edge.
            this.text="???";
        }
    }


    @Override
    public void draw(Batch batch, float parentAlpha) {
//        对原点batch开始绘画
        super.draw(batch, parentAlpha);
//        绘制文字和打字机
        Color color = font.getColor();//字体当前颜色
        // The text alpha is the actor's alpha times the alpha field. parentAlpha is not applied to
        // the font.
        float actorAlpha = getColor().a;
        float fontOldAlpha = font.getColor().a;
        font.setColor(color.r,color.g,color.b,actorAlpha*alpha);
        font.draw(batch,//画面batch
                text,
//                文字水平居中
                getX()+getWidth()/2-layout.width/2,
//                文字垂直居中
                getY()+layout.height/2+getHeight()/2,
                layout.width,//画面宽
                Align.left,true);
        // Only the alpha is restored, because the RGB components were left unchanged.
        font.setColor(color.r,color.g,color.b,fontOldAlpha);
//        控制打字过程
        if(typing){
//            绘制打字效果的过程
            GameAssets.getParticles().draw(batch,parentAlpha);
            elapsed +=Gdx.graphics.getRawDeltaTime();//逝去的时间+现在时间（每次绘画检查）
            // The timer resets to 0 rather than subtracting the interval, so leftover time is
            // dropped.
            if(elapsed>interval){//这个间隔
            // When every character is shown, typing stays true, so particles keep being drawn but
            // no text is added.
            if(index<chars.length){
//                在位置1触发粒子效果，index每次+1
                index++;//最开始字数位置+1
//               内部为粒子位置
                playCursorEffect(getX()+getWidth()/2-layout.width/2+charWidth*index);
                text+=chars[index-1];//char数组从头到尾进行赋值
                elapsed=0;
            }
        }
        }

    }

//    打字机，开始就清空表内
    public void start() {
        // Clearing the text and index restarts the reveal from the first character.
        typing=true;
        text="";
        index=0;
        elapsed=0;
    }
//    将标签内容进行重写
    public void setText(String text){
        this.text=text;
        // This re-measures the layout for centring but leaves chars and charWidth unchanged.
        layout.setText(font,text);
    }
    public void playCursorEffect(float x){
        cursorEffect=GameAssets.getParticles().obtainEffect();
        // The y value matches the text's vertical placement in draw.
        cursorEffect.setPosition(x,getY()+layout.height/2+getHeight()/2);
        cursorEffect.start();
    }
}

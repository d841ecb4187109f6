/*
 * A scene2d checkbox actor that draws a box texture and, to its right, either the option's enum
 * name (for ALL) or that picture size's idle earn value. A click on ALL always sets it checked; a
 * click on any other option flips its state. Every click then calls the ActionStarter. Only
 * setChecked reaches the overridable onCheckChanged hook, because toggle changes the flag
 * directly. Drawing tints the batch with the actor colour times the parent alpha and then restores
 * the batch's earlier colour.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;
import com.jalnetor.game.asset.GameAssets.PictureSize;
import com.jalnetor.game.callbacks.ActionStarter;

public class GalleryCheckbox extends Actor implements GameConstants {
    private GlyphLayout layout;
    private PictureSize option;
    private BitmapFont font;
    private String text;
    private Texture boxTexture;
    private Texture checkTexture;
    /**
     * The state changes only through toggle and setChecked, and isChecked reads it.
     */
    private boolean checked=false;

    /**
     * 构造方法
     */
    public GalleryCheckbox(PictureSize option, int x, int y, ActionStarter actionStarter) {
        setup(option, x, y, actionStarter);
    }

    /**
     * 主要有显示框和字样组成
     */
    private void setup(PictureSize option, int x, int y, ActionStarter actionStarter) {
        this.option = option;
        //设置收益文本和字体
        text = option.equals(PictureSize.ALL) ? option.name() : String.valueOf(GameAssets.getPictureIdleEarn(option));
        font = GameAssets.largeFont;
        // The text is measured once here and never changes afterwards. Its width serves both the
        // bounds below and the wrap width in draw.
        layout = new GlyphLayout(font, text);
        //设置复选框和勾选项框
        boxTexture = GameAssets.getTexture("gallery_screen/checkbox.png");
        checkTexture = GameAssets.getTexture("gallery_screen/check.png");
        //设置底图边界
        setBounds(x, y, boxTexture.getWidth() + layout.width + 10, boxTexture.getHeight());
        //设置底图原点
        setOrigin(getWidth() / 2, getHeight() / 2);
        //对可勾选的底图添加点击事件
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // ALL can be switched on by a click but never off, and it goes through setChecked,
                // so onCheckChanged fires. Other options use toggle, which does not fire it.
                if (option.equals(PictureSize.ALL))//如果复选框为ALL
                    setChecked(true);//勾选响应ALL项
                else
                    toggle();//toggle判断逻辑反转，用于响应

                // This runs after the state change, so anything it reads through isChecked sees
                // the new value.
                actionStarter.startAction();//用于动作开启

            }
        });
    }

    /**
     * 点击图片会toggle更换
     */
    public void toggle() {//改变check，变换
        // This flips the flag without calling onCheckChanged.
        if (checked)//测试是否勾选
            checked = false;
        else
            checked = true;
    }
    /**
     * 绘制实时check
     * 一个是底框的绘制顶层的check勾选对号绘制
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {//绘画过程
        Color color = getColor();//拿到本身的颜色值
        //拿颜色值加alpha
        float batchColor = batch.getPackedColor();
        // Multiplying by parentAlpha lets a fading parent fade this actor too. The packed colour
        // saved above is put back at the end so actors drawn later are not tinted.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        //实时check选项检查
        if (boxTexture != null)//先画box本体
            batch.draw(boxTexture,
                    getX(), getY(),
                    boxTexture.getWidth(), boxTexture.getHeight());

        // The check mark sits 6 px inside the box's corner and takes the actor's scale and
        // rotation about its own centre, while the box is drawn unscaled.
        if (checkTexture != null && checked)//check信号和box信号叠加
            batch.draw(checkTexture,
                    getX() + 6, getY() + 6,
                    checkTexture.getWidth() / 2f, checkTexture.getHeight() / 2f,
                    checkTexture.getWidth(), checkTexture.getHeight(),
                    getScaleX(), getScaleY(),
                    getRotation(),
                    0, 0, checkTexture.getWidth(), checkTexture.getHeight(),
                    false, false);

        // The text starts 10 px right of the box, matching the width set in setup. It is left
        // aligned, wrapped at the text's own width, and the y offset centres it on the box height.
        font.draw(batch,//将文本绘制到Batch中
                text,
                getX() + boxTexture.getWidth() + 10,//在箱子右面
                getY() + layout.height / 2 + getHeight() / 2,
                layout.width, Align.left, true);

        batch.setPackedColor(batchColor);//再重写回去
    }
    /**
     * 是否被勾选
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置勾选状态
     */
    public void setChecked(boolean checked) {
        // Both branches pass on the new value, so the hook fires on every call, even when the
        // state does not change.
        this.checked=checked;
        if(!checked)
        {
            onCheckChanged(false);//报告状态改变
        }
        else {
            onCheckChanged(true);//报告状态改变
        }
    }

    /**
     * 获取选项
     */
    public PictureSize getOption() {
        return option;
    }

    /**
     * 勾选方式改变时回调
     */

    public void onCheckChanged(boolean checked) {
    }
}

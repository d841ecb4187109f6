/*
 * A transient message popup. show creates one and adds it to the stage, then fadeIn tweens type 1
 * from getX() to 0. On completion visible turns true and draw starts counting time. Once elapsed
 * exceeds displayTime, hide tweens type 1 to -getWidth() and removes the actor when done.
 */
package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

public class MessagePopup extends TextureActor2 implements GameConstants {
    private String text;
    /**
     * Both values are in seconds of summed frame delta.
     */
    private float displayTime, elapsed;
    private GlyphLayout layout;
    private BitmapFont font;
    private boolean visible;

    private MessagePopup(String text, float displayTime, Stage stage) {
        // Starts at x equal to minus the background's width, and y 830.
        super("painting_screen/message_background.png", -GameAssets.getTexture("painting_screen/message_background.png").getWidth(), 830f);
        setup(text, displayTime, stage);
    }

    private void setup(String text, float displayTime, Stage stage) {
        this.text = text;
        this.displayTime = displayTime;
        font = GameAssets.brownFont;
        layout = new GlyphLayout(font, this.text);
        stage.addActor(this);
        fadeIn();
    }

    public static void show(String text, float displayTime, Stage stage) {
        new MessagePopup(text, displayTime, stage);
    }

    private void hide() {
        // Cleared first so that draw calls hide only once.
        visible = false;
        Timeline timeline = Timeline.createSequence();
        Tween action = Tween.set(MessagePopup.this, 1);
        action.target(getX());

        timeline.push(action);

        action = Tween.to(MessagePopup.this, 1, 1.0f);
        action.ease(TweenEquations.easeInCubic);
        action.target(-getWidth());


        timeline.push(action);
        timeline.setCallback((type, source) -> {
            remove();
        });
        timeline.start(GameAssets.getTweenManager());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // color is the font's own Color object, so its alpha is saved in fontA before being
        // overwritten and is restored after drawing.
        Color color = font.getColor();
        float a = getColor().a;
        float fontA = font.getColor().a;
        font.setColor(color.r, color.g, color.b, a);
        // Centres the text horizontally. For example, x 0, width 400 and text width 100 start the
        // text at 150.
        font.draw(batch, text, getX() + getWidth() / 2 - layout.width / 2, getY() + layout.height / 2 + getHeight() / 2, layout.width, Align.center, true);
        font.setColor(color.r, color.g, color.b, fontA);

        // Time counts only while visible and drawn, so the entry animation is not part of
        // displayTime. A displayTime of 2 keeps it on screen for about 2 plus the 1.0 entry.
        if (visible) {
            elapsed += Gdx.graphics.getDeltaTime();
            if (elapsed > displayTime) {
                hide();
            }
        }
    }

    private void fadeIn() {
        Timeline timeline = Timeline.createSequence();
        Tween action = Tween.set(MessagePopup.this, 1);
        action.target(getX());

        timeline.push(action);

        action = Tween.to(MessagePopup.this, 1, 1.0f);
        action.ease(TweenEquations.easeOutCubic);
        action.target(0.0f);


        timeline.push(action);
        timeline.setCallback((type, source) -> {
            visible = true;
        });
        timeline.start(GameAssets.getTweenManager());
    }
}

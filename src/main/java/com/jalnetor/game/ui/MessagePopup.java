package com.jalnetor.game.ui;

import b.a.c_2;
import b.a.d_2;
import b.a.h_2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.GameConstants;
import com.jalnetor.game.asset.GameAssets;

/**
 * Popup that adds itself to the stage, slides in from the left, waits displayTime seconds, then
 * slides out and removes itself.
 */
public class MessagePopup extends TextureActor2 implements GameConstants {
    private String text;
    private float displayTime, elapsed;
    private GlyphLayout layout;
    private BitmapFont font;
    private boolean visible;

    /**
     * Private; callers use show() and keep no reference.
     */
    private MessagePopup(String text, float displayTime, Stage stage) {
        // Starts one full width left of x = 0, fully off-screen, at y 830.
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
        // Cleared first so draw stops calling hide on every frame while the popup slides out.
        visible = false;
        c_2 timeline = c_2.p();
        d_2 action = d_2.a(MessagePopup.this, 1);
        action.d(getX());

        timeline.a(action);

        action = d_2.b(MessagePopup.this, 1, 1.0f);
        action.a(h_2.c);
        action.d(-getWidth());


        timeline.a(action);
        timeline.a((type, source) -> {
            remove();
        });
        timeline.a(GameAssets.getAppState());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color color = font.getColor();
        float a = getColor().a;
        float fontA = font.getColor().a;
        // Text alpha follows the actor alpha but not parentAlpha; the font's own alpha is restored
        // afterwards because the font is shared.
        font.setColor(color.r, color.g, color.b, a * 1.0f);
        font.draw(batch, text, getX() + getWidth() / 2 - layout.width / 2, getY() + layout.height / 2 + getHeight() / 2, layout.width, 1, true);
        font.setColor(color.r, color.g, color.b, fontA);

        // elapsed counts only after the slide-in callback sets visible and only while drawn; with
        // displayTime 2, hide starts about 2 s after arrival.
        if (visible) {
            elapsed += Gdx.graphics.getDeltaTime();
            if (elapsed > displayTime) {
                hide();
            }
        }
    }

    private void fadeIn() {
        c_2 timeline = c_2.p();
        d_2 action = d_2.a(MessagePopup.this, 1);
        action.d(getX());

        timeline.a(action);

        action = d_2.b(MessagePopup.this, 1, 1.0f);
        action.a(h_2.d);
        action.d(0.0f);


        timeline.a(action);
        timeline.a((type, source) -> {
            visible = true;
        });
        timeline.a(GameAssets.getAppState());
    }
}

package com.jalnetor.game.actors;

import b.a.c_2;
import b.a.d_2;
import b.a.h_2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.asset.GameAssets;

/**
 * Texture button that shrinks to 0.8 scale while held and returns to 1 on release. The listener
 * fires only if release follows the press within 500 ms.
 */
public class PressableImage extends Actor {
    private String texturePath;
    private ActionCallback listener;
    /**
     * Set on release and cleared when the release sequence ends. While it is set, further presses
     * and releases are ignored.
     */
    private boolean pressed=false;


    /**
     * The actor is sized to the texture's pixel size, so the texture must already be loaded.
     */
    public PressableImage(String texturePath, float x, float y, ActionCallback listener) {
        init(texturePath, x, y, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), listener);
    }

    public PressableImage(String texturePath, float x, float y, float width, float height, ActionCallback listener) {
        init(texturePath, x, y, width, height, listener);
    }

    /**
     * The texture is looked up on every draw, so a new path shows on the next frame.
     */
    public void setTexturePath(String texturePath) {
        this.texturePath = texturePath;
    }

    /**
     * The field is read only when a short press completes, so the listener current at that moment
     * is the one called.
     */
    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        if (alpha < 1.0f) {
            batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);
        }
        batch.draw(GameAssets.getTexture(texturePath), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(),
                getRotation(), 0, 0, GameAssets.getTexture(texturePath).getWidth(), GameAssets.getTexture(texturePath).getHeight(), false, false);
        if (color.a < 1.0f) {
            batch.setColor(color.r, color.g, color.b, 1f);
        }
    }

    private void init(String texturePath, float x, float y, float width, float height, ActionCallback listener) {
        this.texturePath = texturePath;
        this.listener = listener;
        setBounds(x, y, width, height);
        setOrigin(getWidth() / 2, getHeight() / 2);

        // Tween type 5 animates the scale of this actor.
        addListener(new ActorGestureListener() {
            // Press time in ms, checked against the clock when the release sequence runs its
            // callback.
            long lastTouchTime;

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if(!pressed) {
                    lastTouchTime = System.currentTimeMillis();

                    c_2 t = c_2.p();
                    // Each sequence starts from the current scale, not from a fixed value.
                    d_2 startTween = d_2.a(PressableImage.this, 5);
                    startTween.d(PressableImage.this.getScaleX());
                    t.a(startTween);
                    d_2 scaleTween = d_2.b(PressableImage.this, 5, 0.25f);
                    scaleTween.a(h_2.g);
                    // Held size is 0.8 of full scale.
                    scaleTween.d(0.8f);
                    t.a(scaleTween);
                    t.a(GameAssets.getAppState());
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if(!pressed) {
                    pressed = true;

                    c_2 t = c_2.p();
                    d_2 startTween = d_2.a(PressableImage.this, 5);
                    startTween.d(PressableImage.this.getScaleX());
                    t.a(startTween);
                    d_2 scaleTween = d_2.b(PressableImage.this, 5, 0.25f);
                    scaleTween.a(h_2.g);
                    scaleTween.d(1f);
                    t.a(scaleTween);
                    // Only a short press triggers the action.
                    t.a((type, source) -> {
                        // pressed is cleared even when the action is skipped, so the button stays
                        // usable.
                        if(System.currentTimeMillis()-lastTouchTime<500)
                            PressableImage.this.listener.startAction();

                        pressed = false;
                    });
                    t.a(GameAssets.getAppState());
                }
            }

            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                super.pan(event, x, y, deltaX, deltaY);

                c_2 t = c_2.p();
                d_2 startTween = d_2.a(PressableImage.this, 5);
                startTween.d(PressableImage.this.getScaleX());
                t.a(startTween);
                d_2 scaleTween = d_2.b(PressableImage.this, 5, 0.25f);
                scaleTween.a(h_2.g);
                scaleTween.d(1f);
                t.a(scaleTween);
                t.a((type, source) -> pressed=false);
                t.a(GameAssets.getAppState());
            }
        });
    }
}

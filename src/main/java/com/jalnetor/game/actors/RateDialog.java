/*
 * Draws a panel from a bottom piece, a stretched middle strip and a top piece, plus an optional
 * separator. The panel can grow downward while its top edge stays fixed. The constructor derives
 * the positions of the middle strip and the top piece from the bounds. expand tweens the y
 * position, and while that tween runs, act recomputes the middle strip and the actor height every
 * frame.
 */
package com.jalnetor.game.actors;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalnetor.game.asset.GameAssets;

public class RateDialog extends Actor {
    private Texture topTexture;
    private Texture middleTexture;
    private Texture bottomTexture;
    private Texture separatorTexture;
    private float topY;
    private float middleY;
    private float middleHeight;
    private float separatorY;
    private boolean showSeparator;
    private boolean expanding;

    /**
     * separatorY is taken as an absolute y rather than an offset from the dialog's y, so the
     * separator does not move when the dialog expands.
     */
    public RateDialog(float x, float y, float width, float height, float separatorY, boolean showSeparator) {
        setBounds(x, y, width, height);
        this.showSeparator=showSeparator;
        this.separatorY=separatorY;

        topTexture=GameAssets.getTexture("rate_dialog/background/top.png");
        middleTexture=GameAssets.getTexture("rate_dialog/background/middle.png");
        bottomTexture=GameAssets.getTexture("rate_dialog/background/bottom.png");
        separatorTexture=GameAssets.getTexture("rate_dialog/background/separator.png");

        // For example, with y=100, height=400, a 50 px bottom piece and a 60 px top piece, middleY
        // is 150 and middleHeight is 290.
        middleY=getY()+bottomTexture.getHeight();
        middleHeight=getHeight()-bottomTexture.getHeight()-topTexture.getHeight();

        // The result simplifies to y + height − top height, which is 440 in the example above. It
        // is never recomputed, which keeps the top piece fixed while expanding.
        topY=getY()+bottomTexture.getHeight()+(getHeight()-bottomTexture.getHeight()-topTexture.getHeight());

        addListener(new ActorGestureListener() {
            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            }

            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
            }
        });
    }

    // Moves the dialog down by dy; tween type 2 animates the y position.
    void expand(float dy) {
        // This flag makes act rebuild the layout every frame until the 1 s move ends and its
        // callback clears the flag.
        expanding=true;

        Timeline t=Timeline.createSequence();
        Tween startTween=Tween.set(this, 2);
        startTween.target(getY());
        t.push(startTween);
        Tween moveTween=Tween.to(this, 2, 1f);
        moveTween.ease(TweenEquations.easeOutQuad);
        moveTween.target(getY()-dy);
        t.push(moveTween);
        t.setCallback((type, source) -> expanding=false);
        t.start(GameAssets.getTweenManager());
    }

    @Override
    public void act(float delta) {
        // The strip starts 1 px low and is 2 px taller than the gap, so it overlaps both end
        // pieces. For example, with topY 440, y moved to 80 and a 50 px bottom piece, middleY is
        // 129, middleHeight is 312 and the height becomes 420.
        if(expanding) {
            middleY=getY()+bottomTexture.getHeight()-1;
            middleHeight=topY-(getY()+bottomTexture.getHeight()) + 2;
            setHeight(topY + topTexture.getHeight() - getY());
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float alpha = color.a;
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, alpha * parentAlpha);

        // Each piece is drawn at its texture width rather than the actor's width.
        batch.draw(bottomTexture, getX(), getY(), bottomTexture.getWidth(), bottomTexture.getHeight());
        batch.draw(middleTexture, getX(), middleY, middleTexture.getWidth(), middleHeight);
        batch.draw(topTexture, getX(), topY, topTexture.getWidth(), topTexture.getHeight());
        // The separator is inset 40 px from the dialog's left edge.
        if(showSeparator)
            batch.draw(separatorTexture, 40+getX(), separatorY, separatorTexture.getWidth(), separatorTexture.getHeight());

        batch.setPackedColor(batchColor);
    }
}

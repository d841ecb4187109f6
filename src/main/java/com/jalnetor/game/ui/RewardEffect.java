package com.jalnetor.game.ui;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.asset.GameAssets;

/**
 * All the work happens in the constructor: it adds a flying actor to the stage and schedules the
 * particle burst.
 */
public class RewardEffect{
    public RewardEffect(String texName, float fromX, float fromY, float toX, float toY, float particleX, float particleY, Stage stage) {
        //create an Actor that will perform the flying effect
        TextureActor2 actor = new TextureActor2(texName,fromX,fromY);
        stage.addActor(actor);
        //create an action
        Tween action = Tween.to(actor,3,1f);
        //set easing and moved position
        action.ease(TweenEquations.easeInOutQuad);
        action.target(toX,toY);
        //add a callback to play particle effect and remove actor from the stage when this action is completed
        action.setCallback((type, source) -> {
            playParticles(particleX, particleY);
            actor.remove();
        });
        action.start(GameAssets.getTweenManager());
    }

    /**
     * The effect is taken from the shared particle pool.
     */
    private void playParticles(float x, float y) {
        ParticleEffect effect = GameAssets.getParticles().obtainEffect();
        effect.setPosition(x, y);
        effect.start();
    }
}

package com.jalnetor.game.ui;

import b.a.d_2;
import b.a.h_2;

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
        d_2 action = d_2.b(actor,3,1f);
        //set easing and moved position
        action.a(h_2.f);
        action.a(toX,toY);
        //add a callback to play particle effect and remove actor from the stage when this action is completed
        action.a((type, source) -> {
            playParticles(particleX, particleY);
            actor.remove();
        });
        action.a(GameAssets.getAppState());
    }

    /**
     * toX/toY here receive the particle position. The effect is taken from the shared particle
     * pool.
     */
    private void playParticles(float toX, float toY) {
        ParticleEffect effect = GameAssets.getParticles().obtainEffect();
        effect.setPosition(toX, toY);
        effect.start();
    }
}

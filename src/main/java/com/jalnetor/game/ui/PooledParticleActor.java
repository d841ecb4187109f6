/*
 * Keeps a pool of one loaded particle effect and tracks the instances handed out. Each instance is
 * drawn until it finishes, then it is returned to the pool. Copies are made on demand via
 * obtainEffect(). The pool starts with room for 1 effect and keeps at most maxEffects freed ones.
 */
package com.jalnetor.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

public class PooledParticleActor extends Actor
{
    private ParticleEffectPool pool;
    private ArrayList<ParticleEffectPool.PooledEffect> activeEffects;

    public PooledParticleActor(String effectFile, String assetsFolder, int maxEffects)
    {
        activeEffects = new ArrayList<>();
        ParticleEffect effect = new ParticleEffect();
        effect.load(Gdx.files.internal(effectFile), Gdx.files.internal(assetsFolder));
        pool = new ParticleEffectPool(effect, 1, maxEffects);
    }

    public ParticleEffectPool.PooledEffect obtainEffect()
    {
        ParticleEffectPool.PooledEffect effect = pool.obtain();
        activeEffects.add(effect);
        return effect;
    }

    /**
     * Returns every active effect to the pool before clearing. This way nothing is lost when the
     * actor is reset.
     */
    @Override public void clear()
    {
        for (int i = activeEffects.size() - 1; i >= 0; i--)
        {
            ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
            effect.free();
        }

        activeEffects.clear();
        super.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        // Goes through the list backwards so that removing a finished effect by index does not
        // skip the next one. Effects step forward by the frame delta inside draw.
        for (int i = activeEffects.size() - 1; i >= 0; i--)
        {
            ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
            effect.draw(batch, Gdx.graphics.getDeltaTime());

            if (effect.isComplete())
            {
                effect.free();
                activeEffects.remove(i);
            }
        }
    }

    /**
     * Frees an effect only if it is still in the active list. An effect that draw has already
     * returned is ignored, so it is never freed twice.
     */
    public void releaseEffect(ParticleEffectPool.PooledEffect effect)
    {
        int index = activeEffects.indexOf(effect);
        if (index != -1)
        {
            ParticleEffectPool.PooledEffect releasedEffect = activeEffects.get(index);
            releasedEffect.free();
            activeEffects.remove(index);
        }
    }
}

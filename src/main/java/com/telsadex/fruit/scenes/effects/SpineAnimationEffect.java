/*
 * Pooled actor that plays a Spine animation on a given skeleton at a fixed point for a set number
 * of seconds. create fills the fields and adds it to the stage. act adds each frame delta to time,
 * and once time exceeds duration the actor detaches itself and goes back to the pool. draw renders
 * the animation at the current time.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.scenes.GameStage;

public class SpineAnimationEffect extends Actor implements Pool.Poolable {

    protected Skeleton ske;

    protected Animation anim;

    protected float time;

    protected float duration;

    // static
    public static void create(Animation animation, Skeleton skeleton, float duration, float x, float y) {
        SpineAnimationEffect effect = Pools.obtain(SpineAnimationEffect.class);
        effect.setX(x);
        effect.setY(y);
        effect.setAnim(animation);
        effect.setSke(skeleton);
        effect.setDuration(duration);
        GameStage.get().addEffect(effect, 0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        time += delta;
        // The test is strictly greater, so with duration 0 the first act with a positive delta
        // ends the effect.
        if (time > getDuration()) {
            // It is detached first, so the stage stops acting on and drawing it before the pool
            // can hand the instance out again.
            remove();
            Pools.free(this);
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        SpineUtils.render(batch, getAnim(), time, getSke(), getX(), getY(), false);
    }

    @Override
    public void reset() {
        ske = null;
        anim = null;
        // time must restart at 0 for the next use. create sets duration again each time.
        time = 0;
    }

    // getter, setter

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public Animation getAnim() {
        return anim;
    }

    public void setAnim(Animation anim) {
        this.anim = anim;
    }

    public Skeleton getSke() {
        return ske;
    }

    public void setSke(Skeleton ske) {
        this.ske = ske;
    }
}

/*
 * Pooled actor that plays a Spine animation at 1.5 times normal speed and, when it ends, calls
 * transformable.transform with the stored gem. create sets all fields and adds it to the stage. On
 * the frame where the scaled time passes duration, act detaches the actor, runs the transform,
 * then returns the actor to the pool. draw renders the animation at the scaled time.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.game.Transformable;

public class SpineTransform extends Actor implements Pool.Poolable {

    private Skeleton ske;
    private Animation animation;
    private float duration;
    private float time;
    private Transformable transformable;
    private Gem gem;

    public static void create(Animation animation, Gem gem, Skeleton skeleton, float duration, float x, float y, Transformable transformable){
        SpineTransform effect = Pools.obtain(SpineTransform.class);
        effect.setAnimation(animation);
        effect.setGem(gem);
        effect.setSke(skeleton);
        effect.setDuration(duration);
        effect.setX(x);
        effect.setY(y);
        effect.setTransformable(transformable);
        GameStage.get().addEffect(effect, 1);
    }
    @Override
    public void act(float delta) {
        super.act(delta);
        // Time runs 1.5 times faster than the frame delta. A duration of 1.5 therefore ends after
        // about 1 real second, and the animation plays at 1.5 speed.
        time += 1.5f * delta;
        if (time > duration) {
            remove();
            // This is called before Pools.free, while the gem and transformable fields still hold
            // this run's values.
            transformable.transform(gem);
            Pools.free(this);
        }
    }

    @Override
    public void reset() {
        // Time restarts at 0 so the next use plays from the start. create sets the other fields
        // again.
        ske = null;
        animation = null;
        time = 0;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setTransformable(Transformable transformable) {
        this.transformable = transformable;
    }

    public void setGem(Gem gem) {
        this.gem = gem;
    }

    public Skeleton getSke() {
        return ske;
    }

    public void setSke(Skeleton ske) {
        this.ske = ske;
    }

    public Animation
    getAnimation() {
        return animation;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        SpineUtils.render(batch, getAnimation(), time, getSke(), getX(), getY(), false);
    }
}

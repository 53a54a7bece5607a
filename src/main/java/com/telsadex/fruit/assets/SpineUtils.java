/*
 * Loads Spine skeletons for game effects and draws them. Each loader builds a SkeletonJson over an
 * atlas from Assets, reads one skeleton JSON file, stores a fresh Skeleton in a public static
 * field and returns one named animation from the same data. Callers then pass that animation and
 * skeleton to render each frame. A loader must run before its field is used, since the fields
 * start null and dispose sets them back to null. Calling a loader again replaces its field with a
 * skeleton built from a fresh read.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.BoneData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class SpineUtils {

    /**
     * Each field is assigned only by its own loader. Several fields read the same file, but each
     * read yields separate skeleton data, so poses and bone scales set on one do not reach
     * another.
     */
    public static Skeleton matchingSkeleton, useTLSkeleton,
            box1,
            box2, box3, bloom1Skeleton, bloom2Skeleton, bloom3Skeleton, useTLXSkeleton, itemTransSkeleton;
    public static Skeleton
            hyperSkeleton, hSkeleton,
            vSkeleton, tlSkeleton, chocoSkeleton;
    public static Skeleton bubbleSkeleton, catSkeleton, slasherSkeleton;

    /**
     * The animation is applied at stateTime with a last time of 0 and no event list, so events are
     * not collected. The root is then placed at x, y, the scale is written into the bones, and
     * world transforms are updated. That update has to come after posing and placing and before
     * draw, because the renderer draws from world transforms.
     */
    public static void render(SpriteBatch batch, Animation animation, float stateTime, Skeleton skeleton, float x, float y, float scaleX, float scaleY, boolean loop) {
        animation.apply(skeleton, 0, stateTime, loop, null);
        SkeletonRenderer skeletonRenderer = new SkeletonRenderer();
        skeleton.setX(x);
        skeleton.setY(y);
        // The scale goes into BoneData, the setup data shared by the skeleton, not into the live
        // bones, so it stays on that data after the call until render sets it again.
        for (BoneData boneData : skeleton.getData().getBones()) {
            boneData.setScaleX(scaleX);
            boneData.setScaleY(scaleY);
        }
        skeleton.updateWorldTransform();
        skeletonRenderer.draw(batch, skeleton);
    }

    /**
     * Unit scale, which also writes 1 back into every bone's setup data.
     */
    public static void render(SpriteBatch batch, Animation animation, float stateTime, Skeleton skeleton, float x, float y, boolean loop) {
        render(batch, animation, stateTime, skeleton, x, y, 1.0f, 1.0f, loop);
    }

    /**
     * Uses the hyperFX atlas with the hyper skeleton file; the result is paired with
     * hyperSkeleton.
     */
    public static Animation getHyperFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.hyperFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/hyper/skeleton.json"));
        hyperSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    public static Animation getTLFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.tlFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/tl/skeleton.json"));
        tlSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    public static Animation getHFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.hvFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/hv/skeleton.json"));
        hSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    /**
     * Reads the same file and atlas as getHFx into a separate skeleton whose root bone is turned
     * 90 degrees, so the same animation plays rotated a quarter turn.
     */
    public static Animation getVFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.hvFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/hv/skeleton.json"));
        vSkeleton = new Skeleton(skeletonData);
        vSkeleton.getRootBone().setRotation(90);
        return skeletonData.findAnimation("animation");

    }

    /**
     * The box file is read separately for box1, box2 and box3; they differ only in the animation
     * returned: idle, idle2 and idle3.
     */
    public static Animation getBox1IdleFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        box1 = new Skeleton(skeletonData);
        return skeletonData.findAnimation("idle");

    }

    public static Animation getBox2IdleFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        box2 = new Skeleton(skeletonData);
        return skeletonData.findAnimation("idle2");

    }

    public static Animation getBox3IdleFx() {

        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        box3 = new Skeleton(skeletonData);
        return skeletonData.findAnimation("idle3");

    }

    /**
     * The three blooming loaders read the same box file and atlas, each into its own skeleton,
     * returning blooming1, blooming2 or blooming3.
     */
    public static Animation getBlooming1Fx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        bloom1Skeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("blooming1");

    }

    public static Animation getBlooming2Fx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        bloom2Skeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("blooming2");

    }

    public static Animation getBlooming3Fx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.boxFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/box/skeleton.json"));
        bloom3Skeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("blooming3");

    }

    /**
     * Unlike the blooming loaders, this reads the blooming file with the bloomFX atlas.
     */
    public static Animation getItemTransformFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.bloomFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/blooming/skeleton.json"));
        itemTransSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");
    }

    /**
     * setScale must precede readSkeletonData to take effect; 0.75 shrinks the loaded bone
     * positions and attachment sizes to three quarters.
     */
    public static Animation getMatchingFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.matchingFX());
        skeletonJson.setScale(0.75f);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/matching/skeleton.json"));
        matchingSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    public static Animation getUseTLFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.useTLFX());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/usetl/skeleton.json"));
        useTLSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    /**
     * Same file and atlas as getUseTLFx but read at 1.5 scale into its own field, so both sizes
     * can be drawn side by side.
     */
    public static Animation getUseTLXFx() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.useTLFX());
        skeletonJson.setScale(1.5f);
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/usetl/skeleton.json"));
        useTLXSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");

    }

    public static Animation chocoFragment() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.chocoFragment());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/choco/skeleton.json"));
        chocoSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");
    }

    public static Animation getCatAnim() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.catAnim());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/cat/skeleton.json"));
        catSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");
    }

    public static Animation getSlasher() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.slasherAnim());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/slasher/skeleton.json"));
        slasherSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");
    }

    public static Animation getBubble() {
        SkeletonJson skeletonJson = new SkeletonJson(Assets.getBubble());
        SkeletonData skeletonData = skeletonJson.readSkeletonData(Gdx.files.internal("spine/bubble/skeleton.json"));
        bubbleSkeleton = new Skeleton(skeletonData);
        return skeletonData.findAnimation("animation");
    }

    /**
     * Nulls all 18 skeleton fields. It only drops references and leaves the Assets atlases alone,
     * so each loader must run again before its field is rendered.
     */
    public static void dispose() {
        hyperSkeleton = null;
        hSkeleton = null;
        vSkeleton = null;
        tlSkeleton = null;
        bubbleSkeleton = null;
        catSkeleton = null;
        slasherSkeleton = null;
        box1 = null;
        box2 = null;
        box3 = null;
        bloom1Skeleton = null;
        bloom2Skeleton = null;
        bloom3Skeleton = null;
        itemTransSkeleton = null;
        matchingSkeleton = null;
        useTLXSkeleton = null;
        useTLSkeleton = null;
        chocoSkeleton = null;
    }
}

/*
 * Runs spring-driven view animations on a small physics world. The constructor fills the static
 * SharedValues scale, rest threshold and frame time. It also creates a FrameScheduler hosted by
 * this controller and a World holding a ground body. addAnimation queues actions in
 * pendingAnimations; FrameLoop steps the world's linked body list, then renders, notifies and
 * stops the actions in animations. release tears this down and nulls world, ground body and
 * scheduler, so addNode must not run afterwards.
 */
package app.dynamics;

import android.content.Context;
import android.util.ArraySet;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.internal.SharedValues;

import java.util.HashMap;

import physics.Body;
import physics.World;
import vecmath.Vec2;

public final class AnimationController implements FrameScheduler.Host {

    /**
     * Type 1 gives minVisibleChange 1.0 in FloatProperty, and index 0 marks the x component;
     * TRANSLATION_Y mirrors it with index 1.
     */
    public static final FloatProperty<DynamicItem<View>> TRANSLATION_X = new FloatProperty<DynamicItem<View>>("x", 1, 0) {
        @Override
        public final float getValue(DynamicItem object) {
            return ((View) object.target).getX();
        }

        @Override
        public final void setValue(DynamicItem object, float value) {
            ((View) object.target).setX(value);
        }
    };

    public static final FloatProperty<DynamicItem<View>> TRANSLATION_Y = new FloatProperty<DynamicItem<View>>("y", 1, 1) {
        @Override
        public final float getValue(DynamicItem object) {
            return ((View) object.target).getY();
        }

        @Override
        public final void setValue(DynamicItem object, float value) {
            ((View) object.target).setY(value);
        }
    };

    /**
     * Type 2 gives minVisibleChange 0.002, which BoundedGravityAnimation multiplies into its
     * scale; SCALE_Y is the index 1 twin.
     */
    public static final FloatProperty<DynamicItem<View>> SCALE_X = new FloatProperty<DynamicItem<View>>("scaleX", 2, 0) {

        @Override
        public final float getValue(DynamicItem object) {
            return ((View) object.target).getScaleX();
        }

        @Override
        public final void setValue(DynamicItem object, float value) {
            ((View) object.target).setScaleX(value);
        }
    };

    public static final FloatProperty<DynamicItem<View>> SCALE_Y = new FloatProperty<DynamicItem<View>>("scaleY", 2, 1) {

        @Override
        public final float getValue(DynamicItem object) {
            return ((View) object.target).getScaleY();
        }

        @Override
        public final void setValue(DynamicItem object, float value) {
            ((View) object.target).setScaleY(value);
        }
    };

    public boolean running = false;
    public Body groundAnimation;
    public final Context context;

    public World animationList;
    public FrameScheduler frameScheduler = null;
    public final ArraySet<DynamicAction> animations = new ArraySet<>(1);
    /**
     * Holds at most one action per target and type, because addAnimation replaces the older one.
     */
    public final ArraySet<DynamicAction> pendingAnimations = new ArraySet<>(1);
    /**
     * Both maps are created lazily, so null means no listener was added; every reader checks for
     * null first.
     */
    public HashMap<DynamicAction, ActionListener> endListeners;
    public HashMap<DynamicAction, UpdateListener> updateListeners;

    public AnimationController(Context context) {

        Context mContext;
        Context applicationContext = context.getApplicationContext();
        if (null != applicationContext) {
            mContext = applicationContext;
        } else {
            mContext = context;
        }
        this.context = mContext;
        frameScheduler = new FrameScheduler();
        // FrameLoop casts the host to AnimationController and reposts only while it is non-null.
        frameScheduler.host = this;
        // pixels per meter, energy threshold and frame time
        SharedValues.pixelsPerMeter = this.context.getResources().getDisplayMetrics().density * 55.0f + 0.5f;
        // Example at density 2.0: pixelsPerMeter = 2.0 × 55 + 0.5 = 110.5 and restThreshold = 0.1
        // / 110.5 ≈ 0.000905; a 60 Hz display gives secondsPerFrame ≈ 0.0167. The fields are
        // static, so the last controller built sets them for all.
        SharedValues.restThreshold = 0.1f / SharedValues.pixelsPerMeter;
        SharedValues.secondsPerFrame = (1.0f / ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRefreshRate());
        animationList = new World();
        groundAnimation = addNode(new Vec2(0f, 0f), 0, 100, 0.0f, 0.0f, "Ground");
    }

    public final void addAnimation(DynamicAction action) {
        // engine must be set first, because flagBody below reads the ground body through
        // action.engine.
        action.engine = this;
        action.bindTarget();

        action.flagBody(action.engine.groundAnimation);
        int i = 0;
        // replace a pending animation of the same type on the same target
        while (i < pendingAnimations.size()) {
            DynamicAction existing = pendingAnimations.valueAt(i);
            if (null != existing && existing.target == action.target && existing.getType() == action.getType()) {
                if (pendingAnimations.remove(existing)) {
                    existing.reset();
                    i--;
                }
            }
            i++;
        }
        pendingAnimations.add(action);
    }

    /**
     * One listener per action, a later call replacing the earlier. release calls onStop for
     * actions still in animations, then clears the map.
     */
    public final void addEndListener(PositionAnimation action, ActionListener listener) {
        if (null == endListeners) {
            endListeners = new HashMap<DynamicAction, ActionListener>(1);
        }
        endListeners.put(action, listener);
    }

    /**
     * Maps each given action to the same listener, replacing earlier ones; FrameLoop looks it up
     * per action every frame.
     */
    public final void addUpdateListener(UpdateListener ac, DynamicAction... actions) {

        if (null == updateListeners) {
            updateListeners = new HashMap<>(1);
        }
        for (DynamicAction item : actions) {
            updateListeners.put(item, ac);
        }
    }

    /**
     * All arguments but sweepCenter go to the Body constructor; sweepCenter becomes the tag.
     */
    public final Body addNode(Vec2 localAnchor, int i, int tanchor, float anchor, float groundAnimation, String sweepCenter) {
        World world = animationList;
        Body bd = new Body(localAnchor, i, tanchor, anchor, groundAnimation);
        bd.tag = sweepCenter;
        // insert at the head of the world's body list
        bd.prevBody = null;
        Body first = world.firstBody;
        bd.nextBody = first;
        if (first != null) {
            first.prevBody = bd;
        }
        world.firstBody = bd;
        // Head insertion is constant time; FrameLoop walks from firstBody, so the newest body
        // steps first.
        world.bodyCount++;
        return bd;
    }

    /**
     * Unlinks in constant time and moves firstBody when the head goes. null gives false; any other
     * body gives true, though unlinking happens only while the world exists and bodyCount is above
     * zero.
     */
    public final boolean removeNode(Body examples) {
        if (null == examples) {
            return false;
        }
        World world = animationList;
        if (null != world) {
            int count = world.bodyCount;
            if (count > 0) {
                Body prev = examples.prevBody;
                if (prev != null) {
                    prev.nextBody = examples.nextBody;
                }
                Body next = examples.nextBody;
                if (next != null) {
                    next.prevBody = prev;
                }
                if (examples == world.firstBody) {
                    world.firstBody = next;
                }
                count--;
                world.bodyCount = count;
            }
        }
        return true;
    }

    /**
     * Order: onStop for running actions, cancel the frame callback, unlink pending bodies and the
     * ground body, clear listener maps. Then each pending action is removed and reset before
     * world, ground body and scheduler are nulled.
     */
    public final void release() {

        int pendingIndex = 0;
        while (pendingIndex < animations.size()) {
            DynamicAction pendingAnimation = animations.valueAt(pendingIndex);
            if (null != pendingAnimation) {
                if (null != endListeners) {
                    ActionListener listener = endListeners.get(pendingAnimation);
                    if (null != listener) {
                        listener.onStop(pendingAnimation);
                    }
                }
            }
            pendingIndex++;
        }
        // cancel the frame callback
        if (null != frameScheduler && frameScheduler.scheduled) {
            FrameLoop loop = frameScheduler.frameLoop;
            frameScheduler.choreographer.removeFrameCallback(loop);
            frameScheduler.scheduled = false;
        }
        running = false;
        pendingIndex = 0;
        while (pendingIndex < pendingAnimations.size()) {
            DynamicAction pendingAnimation = pendingAnimations.valueAt(pendingIndex);
            if (null != pendingAnimation) {
                removeNode(pendingAnimation.body);
            }
            pendingIndex++;
        }
        removeNode(groundAnimation);
        if (null != endListeners) {
            endListeners.clear();
        }
        if (null != updateListeners) {
            updateListeners.clear();
        }
        pendingIndex = 0;
        // A removal shifts the set, so the index steps back to recheck the slot and each non-null
        // pending action is reset once.
        while (pendingIndex < pendingAnimations.size()) {
            DynamicAction pendingAnimation = pendingAnimations.valueAt(pendingIndex);
            if (null != pendingAnimation) {
                if (pendingAnimations.remove(pendingAnimation)) {
                    pendingAnimation.reset();
                    pendingIndex--;
                }
            }
            pendingIndex++;
        }
        pendingAnimations.clear();
        animationList = null;
        groundAnimation = null;
        frameScheduler = null;
    }

}

/*
 * Drags a view vertically with two bodies: the action's body and a companion (boundsBody, tagged
 * DragCompanion) that carries its own stiff drag spring. setDragOffset pins both bodies at the
 * touch point and starts; moveTo moves the springNode and drag spring anchors together.
 * setStartVelocity hands over the release speed and clears dragging. Because isStable is just
 * !dragging, FrameLoop stops the action on the first frame after dragging ends. setBounds switches
 * on collision mode, after which moveTo bounces the target.
 */
package app.dynamics;

import android.graphics.RectF;

import com.google.gson.internal.SharedValues;

import physics.Body;
import physics.Spring;
import vecmath.Vec2;

public final class DragAnimation extends BoundedAction<DragAnimation> {

    public Spring dragSpring;

    public boolean dragging = false;

    public final Spring.SpringConfig dragConfig;

    public DragAnimation() {
        super();
        initSpringConfig();
        dragConfig = new Spring.SpringConfig();
        // FrameLoop uses maxForce as the frequency term, omega = maxForce × 2π, and damping in the
        // damping coefficient.
        dragConfig.maxForce = 2000_000f;
        dragConfig.damping = 100.0f;
        setProperties(AnimationController.TRANSLATION_X, AnimationController.TRANSLATION_Y);
    }

    @Override
    public final int getType() {
        return 3;
    }

    @Override
    public final boolean isStable() {
        return !dragging;
    }

    @Override
    public final void computeTarget() {}

    @Override
    public final void syncBody() {
        super.syncBody();
        // FrameLoop reads mass and inverse mass from config.body, so dragConfig needs its
        // companion before the spring is stepped.
        boundsBody = getOrCreateBody("DragCompanion", boundsBody);
        dragConfig.body = boundsBody;
    }

    @Override
    public final boolean applyBoundsSpring() {
        if (super.applyBoundsSpring()) {
            springNode.setAnchor(targetInfo.tempPos);
            if (null == dragSpring) {
                // The first successful start creates the spring; later starts reattach the
                // existing one to the companion.
                dragSpring = addNode(dragConfig, boundsBody);
            } else {
                dragSpring.attachBody(boundsBody);
            }
            dragSpring.setAnchor(targetInfo.tempPos);
            // FrameLoop only steps awake bodies.
            boundsBody.awake = true;
            return true;
        }
        return false;
    }

    @Override
    public final void updateVelocity(Vec2 va) {
        body.setPosition(va);
        if (null != boundsBody)
            boundsBody.setPosition(va);
    }

    @Override
    public final void reset() {
        super.reset();
        if (null != dragSpring)
            removeNode(dragSpring);
        // super.reset() took the companion out of the world; a later start gets a new companion
        // and drag spring in it.
        dragSpring = null;
        syncBody();
    }

    @Override
    public final void flagBody(Body bodyA) {
        super.flagBody(bodyA);
    }

    public final void setDragOffset(float sx, float sy) {
        float f = SharedValues.pixelsPerMeter;
        Vec2 localAnchor = body.localAnchor;
        // x is always 0, so drags are vertical only. Example at 110.5 px/m: sx 300, sy 250 gives a
        // local anchor y of 50 / 110.5 ≈ 0.45 m and a body position y of 300 / 110.5 ≈ 2.71 m.
        localAnchor.x = 0.0f / f;
        localAnchor.y = (sx - sy) / f;
        body.linearVelocity.setZero();
        if (null != boundsBody)
            boundsBody.linearVelocity.setZero();
        Vec2 tempPos = targetInfo.tempPos;
        tempPos.x = 0.0f / f;
        tempPos.y = sx / f;
        updateVelocity(tempPos);
        dragging = true;
        start();
    }

    // only update target if is animating
    public final void moveTo(float sy) {
        if (null != springNode) {
            float f = SharedValues.pixelsPerMeter;
            float x = 0.0f / f;
            float y = sy / f;
            targetInfo.tempPos.x = x;
            targetInfo.tempPos.y = y;
            // COLLISION_MODE becomes 1 through setBounds; the point is then passed through
            // updateBoundsFlags and bounceX/bounceY before anchoring.
            if (COLLISION_MODE == 1) {
                updateBoundsFlags(x, y);
                targetInfo.tempPos.x = bounceX(targetInfo.tempPos.x);
                targetInfo.tempPos.y = bounceY(targetInfo.tempPos.y);
            }
            springNode.setAnchor(targetInfo.tempPos);
            if (null != dragSpring)
                dragSpring.setAnchor(targetInfo.tempPos);
        }
    }

    public final void setStartVelocity(float ys) {
        float xv = 0.0f, yv;
        if (null != boundsBody) {
            double x = boundsBody.linearVelocity.x;
            // Components within float epsilon of zero become 0; otherwise the sign of the
            // companion's velocity is kept. x comes out 0 either way, and y takes the magnitude of
            // ys: companion vy −2.3 with ys 800 gives −800.
            xv = Math.abs(x - 0.0f) < 1.19209289550781250e-7F ? 0.0f : (float) (x / Math.abs(x)) * Math.abs(0.0f);
            x = boundsBody.linearVelocity.y;
            yv = Math.abs(x - 0.0f) < 1.19209289550781250e-7F ? 0.0f : (float) (x / Math.abs(x)) * Math.abs(ys);
        } else {
            yv = ys;
        }
        if (null == targetInfo.startVel) {
            targetInfo.startVel = new Vec2(xv, yv);
        } else {
            targetInfo.startVel.x = xv;
            targetInfo.startVel.y = yv;
        }
        dragging = false;
    }

    @Override
    public final boolean start() {
        applyBoundsSpring();
        return super.start();
    }

    @Override
    public final boolean stop() {
        if (null != dragSpring) {
            // Detaches the config's body; with its spring field null, FrameLoop skips the spring
            // solve for that body until a later start calls attachBody again.
            Spring.SpringConfig spring = dragSpring.body;
            Body b = spring.body;
            if (null != b) {
                b.spring = null;
                spring.body = null;
            }
        }
        return super.stop();
    }

    public final void setBounds(RectF rectF) {
        // An empty rect is ignored and leaves collision mode unchanged. Limits are stored in
        // meters: bottom 1105 px at 110.5 px/m becomes 10.
        if (!rectF.isEmpty()) {
            if (null == limits) {
                limits = new RectF();
            }
            if (null == bounds) {
                bounds = new RectF();
            }
            float f = SharedValues.pixelsPerMeter;
            limits.set(rectF.left / f, rectF.top / f, rectF.right / f, rectF.bottom / f);
            COLLISION_MODE = 1;
        }
    }
}

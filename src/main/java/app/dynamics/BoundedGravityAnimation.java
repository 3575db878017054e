/*
 * Scales a view on SCALE_X and SCALE_Y from 1.0 by the body's height below its spring anchor. Each
 * frame applyProperties adds gravity to the body and writes both scales, and computeTarget moves
 * the spring anchor to targetInfo.tempPos.
 */
package app.dynamics;

import com.google.gson.internal.SharedValues;

import vecmath.Vec2;

public final class BoundedGravityAnimation extends DynamicAction<BoundedGravityAnimation> {

    public final Vec2 gravity;

    public float maxLength;

    public boolean hasLimit;

    public BoundedGravityAnimation() {
        this.gravity = new Vec2(0.0f, 500.0f);
        this.maxLength = Float.MAX_VALUE;
        this.hasLimit = false;
        initSpringConfig();
        setProperties(AnimationController.SCALE_X, AnimationController.SCALE_Y);
        setStartValue(1.0f, 1.0f);
    }

    @Override
    public final void applyProperties() {
        if (attached) {
            // FrameLoop zeroes force after each step, so gravity is added again every frame to act
            // continuously.
            if (hasLimit && body.type == 1) {
                body.force.x += gravity.x;
                body.force.y += gravity.y;
            }
            // Scale = (2 × anchor y − body y) × SharedValues.pixelsPerMeter, clamped at 0 so it never goes negative,
            // then multiplied by each property's minVisibleChange.
            maxLength = (springNode.body.anchor.y * 2.0f - body.position.y) * SharedValues.pixelsPerMeter;
            if (maxLength < 0) {
                maxLength = 0.0f;
            }
            // Example: anchor y 3, body y 1.5, 110.5 px/m gives (6 − 1.5) × 110.5 = 497.25, times
            // 0.002 is a scale of about 0.99.
            properties[0].setValue(targetInfo, properties[0].minVisibleChange * maxLength);
            properties[1].setValue(targetInfo, properties[1].minVisibleChange * maxLength);
        }
    }

    @Override
    public final int getType() {
        return 4;
    }

    @Override
    public final void computeTarget() {
        super.computeTarget();
        if (null != springNode) {
            springNode.setAnchor(targetInfo.tempPos);
        }
    }

}

/*
 * Moves a view toward target2 by putting its spring anchor there in meters. setTarget retargets a
 * running animation directly and otherwise starts it. updateStartState defaults the property to
 * TRANSLATION_X and attaches the spring before the first anchor update.
 */
package app.dynamics;

import com.google.gson.internal.SharedValues;

import vecmath.Vec2;

public final class PositionAnimation extends DynamicAction<PositionAnimation> {

    public final Vec2 target2;

    public Vec2 offset;

    public PositionAnimation() {
        super();
        initSpringConfig();
        target2 = new Vec2(0.0f, 0.0f);
    }

    @Override
    public final int getType() {
        return 5;
    }

    @Override
    public final void updateStartState() {
        super.updateStartState();
        if (null == properties) {
            setProperties(AnimationController.TRANSLATION_X);
        }
        if (null == springNode) {
            if (attachSpring())
                updatePosition();
        } else {
            updatePosition();
        }
    }

    public final boolean setTarget(float x, float y) {
        target2.x = x;
        target2.y = y;
        if (running) {
            updatePosition();
            return true;
        }
        return start();
    }

    /**
     * Needs properties and springNode set. Example: target2.x 221 at 110.5 px/m with TRANSLATION_X
     * (minVisibleChange 1.0) and local anchor x 0 gives offset.x = 2.0.
     */
    public final void updatePosition() {
        springNode.attachBody(body);
        if (null == offset) {
            offset = new Vec2(0.0f, 0.0f);
        }
        offset.x = target2.x / SharedValues.pixelsPerMeter / properties[0].minVisibleChange + body.localAnchor.x;
        offset.y = target2.y / SharedValues.pixelsPerMeter / properties[0].minVisibleChange + body.localAnchor.y;
        springNode.setAnchor(offset);
    }
}

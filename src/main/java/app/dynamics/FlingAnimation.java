/*
 * Flings a view from a zeroed start velocity: setOffset writes the same value into both components
 * and starts, and start falls back to TRANSLATION_X when no property is set. FrameLoop stops it
 * once isStable finds both velocity components under the rest threshold.
 */
package app.dynamics;

import com.google.gson.internal.SharedValues;

import vecmath.Vec2;

public final class FlingAnimation extends BoundedAction<FlingAnimation> {

    public FlingAnimation() {
        super();
        startVelocity = new Vec2(0.0f, 0.0f);
    }

    // sets both components of the start velocity and starts
    public final boolean setOffset(float offset) {
        // Example: setOffset(1200) gives a start velocity of (1200, 1200).
        startVelocity.x = offset;
        startVelocity.y = offset;
        return start();
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final boolean isStable() {
        Vec2 velocity = body.linearVelocity;
        // Stable once both velocity components are below SharedValues.restThreshold, which AnimationController sets to
        // 0.1 / SharedValues.pixelsPerMeter.
        return Math.abs(velocity.x) < SharedValues.restThreshold
                && Math.abs(velocity.y) < SharedValues.restThreshold;
    }

    @Override
    public final boolean start() {
        if (null == properties) {
            setProperties(AnimationController.TRANSLATION_X);
        }
        return super.start();
    }

    @Override
    public final boolean stop() {
        return super.stop();
    }

}

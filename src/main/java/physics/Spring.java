/*
 * Ties a body to an anchor point through a SpringConfig that holds the target body, the anchor and
 * the force and damping settings. The constructor accepts only a config whose maxForce and damping
 * are both non-negative and then attaches that config's body. attachBody moves both the config's
 * body field and the body's back-reference to the new body, and on the first attachment records
 * the anchor's offset from the body position.
 */
package physics;

import vecmath.Mat22;
import vecmath.Vec2;

@SuppressWarnings("unused")
public final class Spring {
    public final Vec2 anchor;

    public float mAA;
    public SpringConfig body;
    public Spring prevSpring = null;
    public Spring nextSpring = null;
    public float wPhase = 0.0F;
    public float wSpeed = 0.0F;
    public final Vec2 anchorA = new Vec2(0.0F, 0.0F);
    public final Vec2 anchorB = new Vec2(0.0F, 0.0F);
    public final Mat22 impulse = new Mat22();
    public Vec2 offset = null;

    public Spring(Vec2 anchor, SpringConfig config) {
        this.anchor = anchor;
        // With a negative maxForce or damping, body stays null, and a later setAnchor, or
        // attachBody with a non-null body, throws NullPointerException.
        if (!(config.maxForce < 0.0F) && !(config.damping < 0.0F)) {
            this.body = config;
            this.attachBody(config.body);
        }
    }


    public final void attachBody(Body newBody) {
        if (newBody != null) {
            SpringConfig config = this.body;
            Body configBody = config.body;
            // The previous body's spring link is cleared first, so only the new body points back
            // at this spring.
            if (configBody != null) {
                configBody.spring = null;
                config.body = null;
            }

            config.body = newBody;
            newBody.spring = this;
            if (this.offset == null) {
                // Offset of the anchor from the body position at the time of the first attachment
                Vec2 newOffset = new Vec2(0.0F, 0.0F);
                this.offset = newOffset;
                // Example: anchor (5, 5) and body position (2, 3) give offset (3, 2); later
                // attachments keep this value.
                newOffset.set(this.body.anchor);
                Vec2 bodyPosition = this.body.body.position;
                newOffset.x -= bodyPosition.x;
                newOffset.y -= bodyPosition.y;
            }

        }
    }

    /**
     * Copies the coordinates into the config's existing anchor instead of replacing it, so any
     * holder of that Vec2 sees the change.
     */
    public final void setAnchor(Vec2 target) {
        Vec2 configAnchor = this.body.anchor;
        configAnchor.x = target.x;
        configAnchor.y = target.y;
    }

    public static final class SpringConfig {
        public Body body;
        public final Vec2 anchor = new Vec2(0.0F, 0.0F);
        public float maxForce = 6.0F;
        public float damping = 0.8F;

    }
}

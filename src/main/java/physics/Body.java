/*
 * Holds the state of one rectangular body: position, size, mass terms, velocity, force, tag, an
 * optional spring, and previous and next body references. The constructor copies the given
 * position, derives the mass terms from the size, and then sets the half extents and a center
 * point equal to position plus half extents, which setPosition keeps in step when the body moves.
 */
package physics;

import vecmath.Vec2;

@SuppressWarnings({"unused", "MismatchedReadAndWriteOfArray"})
public final class Body {

    public final Vec2 position = new Vec2(0, 0);
    public int type;
    public int property;
    public float width;
    public float height;
    public final Vec2 halfExtents = new Vec2(0, 0);
    public final Vec2 sweepCenter = new Vec2(0, 0);
    public final Vec2 localAnchor = new Vec2(0, 0);
    public final Vec2 linearVelocity = new Vec2(0, 0);
    public final Vec2 force = new Vec2(0, 0);

    public float mass;
    public float inverseMass;
    public float linearDamping;
    public boolean awake = false;

    public Spring spring;
    public String tag = "";
    public Body prevBody;
    public Body nextBody;

    public Body(Vec2 position, int type, int property, float width, float height) {
        this.type = type;
        this.property = property;
        this.position.x = position.x;
        this.position.y = position.y;

        this.width = width;
        this.height = height;

        // refreshMass reads width and height, so they must be assigned before this call.
        this.refreshMass();

        float halfWidth = this.width * 0.5F;
        float halfHeight = this.height * 0.5F;
        this.halfExtents.x = halfWidth;
        this.halfExtents.y = halfHeight;

        // Example: position (10, 20) with size 4 by 6 gives half extents (2, 3) and sweepCenter
        // (12, 23).
        this.sweepCenter.set(this.position);
        this.sweepCenter.add(this.halfExtents);

        this.prevBody = null;
        this.nextBody = null;
    }

    public final void refreshMass() {
        // Type 0 gets unit mass, unit inverse mass and no damping, whatever its size.
        if (this.type == 0) {
            this.mass = 1.0F;
            this.inverseMass = 1.0F;
            this.linearDamping = 0.0F;
        } else {
            float area = width * height;
            float mass = area;
            // Mass is clamped to at least 1, the inverse mass uses the raw area
            if (mass < 1.0F) {
                mass = 1.0F;
            }

            this.mass = mass;
            // Example: width 0.5 and height 1 give area 0.5, mass 1 and inverse mass 2; a zero
            // area gives an infinite inverse mass.
            this.inverseMass = 1.0F / area;
            // Damping grows with the square root of the clamped mass, e.g. mass 4 gives 2.2 + 2.8
            // * 2 = 7.8.
            this.linearDamping = (float) (2.2f + 2.8f * Math.sqrt(mass));
        }
    }

    public final void setPosition(Vec2 position) {
        Vec2 localPos = this.position;
        localPos.x = position.x;
        localPos.y = position.y;
        // halfExtents is not recomputed here, so the center always uses the extents set at
        // construction.
        this.sweepCenter.x = position.x;
        this.sweepCenter.y = position.y;
        this.sweepCenter.add(this.halfExtents);
    }

    @Override
    public final String toString() {
        return "Body{ mTag=" + tag + ", mType=" + type + ", mProperty=" + property + ", mLinearVelocity=" + linearVelocity + ", mLinearDamping=" + linearDamping + ", mPosition=" + position + ", mLocalAnchor=" + localAnchor + ",mMass =:" + mass + "'}@" + this.hashCode();
    }
}

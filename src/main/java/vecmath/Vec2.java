/*
 * Holds a 2D float vector whose mutators write into this instance and return it, so calls chain.
 * For example, v.set(a).add(b).mul(2f) leaves 2(a+b) in v and returns v.
 */
package vecmath;

/**
 * A mutable 2D vector of the physics world. add, mul and set change this vector in place.
 */
public final class Vec2 {
    public float x;
    public float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the two components, so later changes to other do not reach the new vector.
     */
    public Vec2(Vec2 other) {
        this(other.x, other.y);
    }

    /**
     * Returns this rather than a new vector, so it can start a chain of in-place edits.
     */
    public Vec2 set(Vec2 other) {
        x = other.x;
        y = other.y;
        return this;
    }

    public Vec2 add(Vec2 other) {
        x += other.x;
        y += other.y;
        return this;
    }

    public Vec2 mul(float factor) {
        x *= factor;
        y *= factor;
        return this;
    }

    public Vec2 setZero() {
        x = 0.0f;
        y = 0.0f;
        return this;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}

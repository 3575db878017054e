/*
 * The columns are final references, so a matrix changes only by mutating the entries of its two
 * Vec2 objects.
 */
package vecmath;

/**
 * A 2x2 matrix stored as two column vectors, both starting at zero.
 */
public final class Mat22 {
    public final Vec2 col1 = new Vec2(0.0f, 0.0f);
    public final Vec2 col2 = new Vec2(0.0f, 0.0f);
}

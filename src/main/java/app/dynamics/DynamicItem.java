/*
 * Wraps the animated target with its size, start position, an optional start velocity (null until
 * set) and tempPos, a scratch vector that actions fill with meter-converted anchor points.
 */
package app.dynamics;

import vecmath.Vec2;

public final class DynamicItem<K> {

    public float width;
    public float height;
    public Vec2 startVel;
    public final Vec2 tempPos = new Vec2(0.0f, 0.0f);
    public final Vec2 startPos = new Vec2(0.0f, 0.0f);
    public final K target;

    public DynamicItem() {
        this(null);
    }

    public DynamicItem(K target) {
        this.target = target;
    }

    @Override
    public final String toString() {
        return "DynamicItem{" +
                ", mTarget=" + target +
                ", size=( " + width + "," + height + ")" +
                ", startPos =:" + startPos +
                ", startVel =:" + startVel +
                "}@" + hashCode();
    }
}

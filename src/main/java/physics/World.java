/*
 * Holds a gravity vector, a grid width and height, an iteration count and the heads of the body
 * and spring lists, all starting at zero or null.
 */
package physics;

import vecmath.Vec2;

@SuppressWarnings("unused")
public final class World {
    public final Vec2 gravity;
    public int bodyCount = 0;

    public Body firstBody = null;
    public Spring firstSpring = null;
    public int width = 0;
    public int height = 0;
    public int iteration = 0;

    public World() {
        this.gravity = new Vec2(0, 0);
    }
}

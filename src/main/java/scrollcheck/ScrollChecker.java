/*
 * Adds public, directly set axis and end-direction fields to OverScrollCallback, with no checks on
 * their values.
 */
package scrollcheck;

import spring.OverScrollCallback;

/**
 * An edge check with its axis (orientation, LinearLayout.HORIZONTAL or VERTICAL) and the scroll
 * direction taken as the end edge.
 */
public abstract class ScrollChecker implements OverScrollCallback {
    public int orientation;
    public int direction;
}

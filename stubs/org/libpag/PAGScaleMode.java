// Stands in for libpag (org.libpag), a native PAG animation renderer that can't load on the JVM.
package org.libpag;

/** How a PAG view fits its content to its bounds. */
public final class PAGScaleMode {
    /** Scales to fill the bounds, cropping what overflows. */
    public static final int Zoom = 3;

    private PAGScaleMode() {
    }
}

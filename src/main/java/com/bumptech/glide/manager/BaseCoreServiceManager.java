/*
 * Static helpers with no shared state of their own. The scroll checks translate an orientation and
 * direction into View's canScroll calls. The path helpers append to a caller-owned Path, and the
 * service lookup reads a shared cache on every call.
 */
package com.bumptech.glide.manager;

import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import app.service.providers.MsCoreService;
import app.service.providers.ServiceCache;

/**
 * The base class of the MsCore managers (not Glide's), with the app's own scroll edge, rounded path and
 * service lookup helpers.
 */
public class BaseCoreServiceManager {

    /** True when the view can't scroll further back (its start edge) along the orientation. */
    public static boolean isAtStart(View view, int orientation) {
        // Direction -1 means toward the start. Any orientation other than HORIZONTAL is treated as
        // vertical.
        return orientation == LinearLayout.HORIZONTAL ? !view.canScrollHorizontally(-1) : !view.canScrollVertically(-1);
    }

    /**
     * True when the view can't scroll further in the direction along the orientation (its end edge
     * for any direction >= 0, as View.canScrollVertically reads it).
     */
    public static boolean isAtEnd(View view, int orientation, int direction) {
        // Example: for a vertical list at its bottom, direction 1 gives true. Passing -1 asks
        // about the start edge instead, the same as isAtStart.
        return orientation == LinearLayout.HORIZONTAL ? !view.canScrollHorizontally(direction) : !view.canScrollVertically(direction);
    }

    /** The MsCoreService of a provider, or null while it isn't connected. */
    public static MsCoreService getCoreService(String providerName) {
        // Nothing is cached here, so every call reflects the current contents of
        // ServiceCache.entries.
        return ServiceCache.entries.get(providerName);
    }

    /** Adds a rounded rectangle with its own radius per corner to the path. */
    public static void addRoundRect(RectF rect, float topLeft, float topRight, float bottomRight, float bottomLeft, Path path) {
        // Path expects eight radii, an x and a y for each corner, clockwise from top-left. Each
        // corner gets an equal pair here, so the arcs are circular. Example: (16, 0, 0, 0) rounds
        // only the top-left corner.
        path.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft}, Path.Direction.CW);
    }

    /** Adds a rounded rectangle with one radius for all corners to the path. */
    public static void addRoundRect(RectF rect, float radius, Path path) {
        // Uses equal x and y radii and the same clockwise direction as the per-corner overload.
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }
}

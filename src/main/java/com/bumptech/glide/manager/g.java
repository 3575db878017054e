package com.bumptech.glide.manager;

import android.graphics.Path;
import android.graphics.RectF;

import app.service.providers.MsCoreService;
import app.service.providers.ServiceCache;

/**
 * The app's own helpers of this name (not Glide's); also the base class of the MsCore managers.
 */
public class g {

    /** Adds a rounded rectangle with its own radius per corner to the path. */
    public static void i(RectF rect, float topLeft, float topRight, float bottomRight, float bottomLeft, Path path) {
        path.addRoundRect(rect, new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight,
                bottomLeft, bottomLeft}, Path.Direction.CW);
    }

    /** Adds a rounded rectangle with one radius for all corners to the path. */
    public static void j(RectF rect, float radius, Path path) {
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
    }

    /** The MsCoreService of a provider, or null while it isn't connected. */
    public static MsCoreService k(String providerName) {
        return ServiceCache.entries.get(providerName);
    }
}

/*
 * Holds one process-wide environment string that any thread may read. It also reads the platform's
 * own navigation bar dimension by resource name.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's own helpers (not Glide's): the server environment and the navigation bar height.
 */
public final class AppEnvironment {
    /** The server environment (prod, stg, test or dev), set at start from Settings.Secure sky_ota_env. */
    public static volatile String serverEnv = "prod";

    /**
     * Static members only, so this class is never instantiated.
     */
    private AppEnvironment() {
    }

    /** Height of the system navigation bar in px, 0 when the system declares none. */
    public static int navigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the name doesn't exist in the android package, which is why
        // the next line checks for a positive id.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}

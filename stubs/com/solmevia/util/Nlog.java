package com.solmevia.util;

import android.util.Log;

/**
 * Stand-in for the device's native feature log (a class of the device's platform): writes to the
 * Android log.
 */
public final class Nlog {
    private Nlog() {
    }

    public static int println_with_feature_native(int bufferId, int priority, int feature, String tag, String msg) {
        return Log.println(priority, tag, msg);
    }
}

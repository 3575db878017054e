package com.google.gson.internal;

import android.view.Window;

/**
 * Debug overrides that outside tools set through WeatherContentProvider, read by the next weather
 * and location load; and the window helper of this name.
 */
public final class c_2 {
    /** A weather code used in place of the server's current code (null: none). */
    public static volatile String c_4;
    /** "1" forces night, any other non-empty value day (null or empty: computed). */
    public static volatile String d_3;
    /** A location name used in place of the located city and district (null or empty: none). */
    public static volatile String e;
    /** A weather JSON used in place of the server's answer (null or empty: none). */
    public static volatile String f;
    /** While true every location result is reported as a failure. */
    public static volatile boolean g_2;
    /** The location timeout in ms (0: the default 20 s). */
    public static volatile long h;

    private c_2() {
    }

    /** Paints the status bar and the navigation bar with the two colours, edge to edge. */
    public static void d(Window window, int statusBarColor, int navigationBarColor) {
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        window.setNavigationBarContrastEnforced(false);
    }
}

/*
 * Each field is volatile, so a write on one thread is seen by the next read on any other without
 * locking. Each field is independent, though: nothing guarantees that two of them change together.
 */
package com.google.gson.internal;

import android.view.Window;

/**
 * Debug overrides that outside tools set through WeatherContentProvider, read by the next weather
 * and location load; and the system bar colour helper.
 */
public final class DebugOverrides {
    /** A weather code used in place of the server's current code (null: none). */
    public static volatile String weatherCode;
    /** "1" forces night, any other non-empty value day (null or empty: computed). */
    public static volatile String dayOrNight;
    /** A location name used in place of the located city and district (null or empty: none). */
    public static volatile String locationName;
    /** A weather JSON used in place of the server's answer (null or empty: none). */
    public static volatile String weatherJson;
    /** While true every location result is reported as a failure. */
    public static volatile boolean failLocation;
    /** The location timeout in ms (0: the default 20 s). */
    public static volatile long locationTimeoutMs;

    /**
     * Static only, so this class is never instantiated.
     */
    private DebugOverrides() {
    }

    /** Paints the status bar and the navigation bar with the two colours, edge to edge. */
    public static void paintSystemBars(Window window, int statusBarColor, int navigationBarColor) {
        // The platform applies this colour only while the window draws its system bar backgrounds.
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        // Stops the system from adding its own contrast scrim behind the navigation bar, so the
        // given colour shows as is. This call exists from API 29.
        window.setNavigationBarContrastEnforced(false);
    }
}

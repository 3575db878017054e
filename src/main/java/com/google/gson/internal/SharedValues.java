/*
 * Process-wide statics shared across the app. The three physics values get no value here and stay
 * 0 until assigned. PENDING is a unique marker compared by identity.
 */
package com.google.gson.internal;

/**
 * The app's shared static values.
 */
public final class SharedValues {
    /** Marker for a completion that is still waiting; runCoroutineBlock reports it as suspended. */
    public static final Object PENDING = new Object();
    /** Physics animations: pixels per meter. */
    public static float pixelsPerMeter;
    /** Physics animations: speed and distance under which an action is at rest. */
    public static float restThreshold;
    /** Physics animations: seconds per frame. */
    public static float secondsPerFrame;
    /** The location permissions the app asks for; either one granted is enough. */
    public static final String[] LOCATION_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Static only, so this class is never instantiated.
     */
    private SharedValues() {
    }

    /** Unboxes a coroutine's final state: the marker stands for no value. */
    public static Object unboxState(Object state) {
        // Compares by identity, so only that exact object counts as the marker. Example:
        // unboxState(PENDING) gives null, and unboxState(5) gives 5.
        return state == PENDING ? null : state;
    }
}

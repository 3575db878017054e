package com.google.gson.internal;

/**
 * The app's shared static values.
 */
public final class a_2 {
    /** Marker for a completion that is still waiting; runCoroutineBlock reports it as suspended. */
    public static final Object d = new Object();
    /** Physics animations: pixels per meter. */
    public static float n;
    /** Physics animations: speed and distance under which an action is at rest. */
    public static float m;
    /** Physics animations: seconds per frame. */
    public static float l;
    /** The location permissions the app asks for; either one granted is enough. */
    public static final String[] b = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private a_2() {
    }

    /** Unboxes a coroutine's final state: the marker stands for no value. */
    public static Object i(Object state) {
        return state == d ? null : state;
    }
}

/*
 * Hands out strictly increasing millisecond time stamps. An atomic update keeps two threads from
 * getting the same value.
 */
package com.solmevia.skyranger.tools;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Time stamps that identify services and callbacks: the current time in milliseconds, raised so
 * that no two calls get the same value.
 */
public final class Clock {
    private static final AtomicLong last = new AtomicLong();

    private Clock() {
    }

    public static long now() {
        long time = System.currentTimeMillis();
        // Example: if the clock reads 1000 for two calls, the first returns 1000 and the second
        // returns 1001, which is previous + 1.
        return last.updateAndGet(previous -> Math.max(previous + 1, time));
    }
}

/*
 * Runs LaunchScreen through JUnitCore, prints each failure's stack trace, and exits with 0 on
 * success or 1 otherwise, which is the status the start command sees.
 */
package com.solmevia.weather;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command's entry point: runs {@link LaunchScreen} (the app under Robolectric) and exits,
 * since Robolectric's main thread would keep the JVM alive.
 */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchScreen.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("FAILED: " + failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

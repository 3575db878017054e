/*
 * Joins a variable list of arguments into one line and routes it by priority, either to
 * android.util.Log or to the app's Logger. The switch is a volatile static flag, so a change made
 * from any thread applies to the next log call.
 */
package com.solmevia.skyranger.log;

import android.util.Log;

import app.logging.Logger;

/**
 * SkyRanger's log: the arguments are joined with spaces, a trailing Throwable is logged with its
 * stack trace. Goes through the app's Logger (skylog) or straight to android.util.Log.
 */
public final class IPCLog {
    /**
     * Starts true, so every message goes through Logger until setUseSkylog(false) is called.
     */
    private static volatile boolean useSkylog = true;

    private IPCLog() {
    }

    public static void setUseSkylog(boolean use) {
        useSkylog = use;
    }

    public static void d(String tag, Object... args) {
        log(Log.DEBUG, tag, args);
    }

    public static void i(String tag, Object... args) {
        log(Log.INFO, tag, args);
    }

    public static void w(String tag, Object... args) {
        log(Log.WARN, tag, args);
    }

    public static void e(String tag, Object... args) {
        log(Log.ERROR, tag, args);
    }

    private static void log(int priority, String tag, Object[] args) {
        StringBuilder message = new StringBuilder();
        for (Object arg : args) {
            // A single space goes between arguments and none before the first. Example: ("[reap]",
            // "exception", e) gives "[reap] exception " followed by e's stack trace.
            if (message.length() > 0) {
                message.append(' ');
            }
            // A null argument prints as "null" through String.valueOf.
            message.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        String text = message.toString();
        if (!useSkylog) {
            Log.println(priority, tag, text);
        } else if (priority == Log.DEBUG) {
            Logger.INSTANCE.logDebug(tag, text);
        } else if (priority == Log.INFO) {
            Logger.INSTANCE.logInfo(tag, text);
        } else if (priority == Log.WARN) {
            Logger.INSTANCE.logWarning(tag, text);
        } else {
            // ERROR and any priority other than DEBUG, INFO or WARN end up here.
            Logger.INSTANCE.logErrorFormatted(tag, text);
        }
    }
}

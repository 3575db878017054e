/*
 * Log sink that passes each line to android.util.Log unchanged.
 */
package app.logging

import android.util.Log

/**
 * The default sink added when no listener is registered: writes each line to android.util.Log.
 */
class AndroidLogListener : LogListener {
    /**
     * Needs no setup before a line.
     */
    override fun prepare() {}

    override fun log(priority: Int, tag: String?, message: String) {
        // println keeps the caller's priority as given, at any level.
        Log.println(priority, tag, message)
    }
}

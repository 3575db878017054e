/*
 * Formats a log message, appends any throwable's stack trace, and passes the result to every
 * registered listener under a lock. Listeners sit in a copy-on-write list, and a default Android
 * listener is added when none exist.
 */
package app.logging

import app.util.AppUtils
import java.util.concurrent.CopyOnWriteArrayList

class LogDispatcher {
    val listeners = CopyOnWriteArrayList<LogListener>()
    fun logError(tag: String, e: Throwable?, message: String, vararg args: Any?) {
        // Priority 6 matches Android's Log.ERROR level.
        write(6, tag, e, message, *args)
    }

    fun write(priority: Int, tag: String?, t: Throwable?, message: String?, vararg args: Any?) {
        var message = message
        // Formatting runs only when arguments are given, so a message with a literal percent sign
        // and no arguments passes through unchanged.
        if (args.isNotEmpty()) {
            message = java.lang.String.format(message!!, *args)
        }
        synchronized(this) {
            ensureDefaultTree()
            // With a message and a throwable, the stack trace follows on a new line; with only a
            // throwable, the trace is the whole message.
            if (t != null && message != null) {
                message += System.lineSeparator() + AppUtils.stackTraceToString(t)
            }
            if (t != null && message == null) {
                message = AppUtils.stackTraceToString(t)
            }
            if (message.isNullOrEmpty()) {
                message = "Empty/NULL log message"
            }
            for (listener in listeners) {
                // Because this loop runs inside the lock, calls from different threads reach
                // listeners one at a time.
                listener.prepare();
                listener.log(priority, tag, message!!)
            }
        }
    }

    /**
     * With no listener registered, a AndroidLogListener is added so output is not dropped.
     */
    private fun ensureDefaultTree() {
        if (listeners.isEmpty()) {
            synchronized(this) {
                if (listeners.isEmpty()) {
                    listeners.add(AndroidLogListener())
                }
            }
        }
    }
}

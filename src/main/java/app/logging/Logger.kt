/*
 * Provides a process-wide logging facade whose methods use Android priority numbers (3 debug, 4
 * info, 5 warn, 6 error) and forward to one shared LogDispatcher. The short-named methods are
 * aliases that delegate to the descriptive ones, so behavior lives in one place.
 */
package app.logging

import android.annotation.SuppressLint
import android.net.Uri

@SuppressLint("StaticFieldLeak")
object Logger {
    private val dispatcher = LogDispatcher()

    init {
        Uri.parse("content://coreservice.example/log_write_config")
    }

    /**
     * Renders any value as text: null becomes "null", non-arrays use toString, and arrays print
     * their elements instead of an identity hash.
     */
    fun logObject(obj: Any?, tag: String) {
        val message = when {
            obj == null -> "null"
            !obj::class.java.isArray -> obj.toString()
            obj is BooleanArray -> obj.contentToString()
            obj is ByteArray -> obj.contentToString()
            obj is CharArray -> obj.contentToString()
            obj is ShortArray -> obj.contentToString()
            obj is IntArray -> obj.contentToString()
            obj is LongArray -> obj.contentToString()
            obj is FloatArray -> obj.contentToString()
            obj is DoubleArray -> obj.contentToString()
            // Object arrays are rendered deeply, so arrayOf(intArrayOf(1, 2)) logs as [[1, 2]].
            obj is Array<*> -> obj.contentDeepToString()
            else -> "Couldn't find a correct type for the object"
        }
        dispatcher.write(3, tag, null, message)
    }

    fun logDebug(tag: String?, message: String, vararg objects: Any?) {
        dispatcher.write(3, tag, null, message, *objects)
    }

    fun logErrorWithThrowable(tag: String, msg: String, e: Throwable?, vararg args: Any?) {
        dispatcher.logError(tag, e, msg, *args)
    }

    fun logErrorFormatted(tag: String, message: String, vararg objects: Any?) {
        dispatcher.logError(tag, null, message, *objects)
    }

    fun logError(tag: String?, e: Throwable?) {
        // The lone null becomes a one-element argument array, so formatting runs but leaves "error
        // msg" unchanged; the throwable's stack trace is then appended after a line separator.
        dispatcher.write(6, tag, e, "error msg", null)
    }

    fun logInfo(tag: String, message: String, vararg objects: Any?) {
        dispatcher.write(4, tag, null, message, *objects)
    }

    fun logWarning(tag: String, message: String, vararg objects: Any?) {
        dispatcher.write(5, tag, null, message, *objects)
    }

    fun d(tag: String?, message: String, vararg objects: Any?) = logDebug(tag, message, *objects)

    fun i(tag: String, message: String, vararg objects: Any?) = logInfo(tag, message, *objects)

    fun info(tag: String, message: String, vararg objects: Any?) = logInfo(tag, message, *objects)

    fun e(tag: String?, e: Throwable?) = logError(tag, e)

    fun logException(tag: String?, e: Throwable?) = logError(tag, e)

    /**
     * Passing a message string selects this formatted overload rather than the throwable one.
     */
    fun logError(tag: String, message: String, vararg objects: Any?) = logErrorFormatted(tag, message, *objects)
}

/*
 * Exposes one static lookup for Java callers; it returns null on every call, so callers must
 * handle the missing binder.
 */
package keepalive

import android.os.IBinder

/**
 * Reaches the system service that keeps the widgets' WeatherService alive. That service is only on
 * the vendor's system; stock Android has none, so there is no binder and the request is skipped.
 */
object KeepAliveTool {
    @JvmStatic
    fun getActivityManagerBinder(): IBinder? = null
}

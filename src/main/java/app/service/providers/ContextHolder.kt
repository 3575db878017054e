/*
 * Process-wide singleton holding an optional application Context, null until assigned.
 */
package app.service.providers

import android.annotation.SuppressLint
import android.content.Context
import com.bumptech.glide.manager.BaseCoreServiceManager

@SuppressLint("StaticFieldLeak")
object ContextHolder: BaseCoreServiceManager() {
    var appContext: Context? = null
}

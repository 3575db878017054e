package app.service.providers

import android.annotation.SuppressLint
import android.content.Context
import com.bumptech.glide.manager.g

@SuppressLint("StaticFieldLeak")
object ContextHolder: g() {
    /**
     * Null until assigned; every reader must handle the unset case.
     */
    var appContext: Context? = null
}

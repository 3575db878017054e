/*
 * Runs work on one shared background HandlerThread, which is created and started on first use.
 * Exceptions thrown by posted tasks are logged by the handler instead of escaping it.
 */
package com.solmevia.mscoreshare.utils

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import app.logging.Logger
import kotlin.LazyThreadSafetyMode

object MsCommonUtils {

    private val handler = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val thread = HandlerThread("SkyTencentLocationHandler")
        thread.start()
        return@lazy SafeHandler(thread.looper)
    }

    class SafeHandler(looper: Looper?) : Handler(looper!!) {
        override fun dispatchMessage(msg: Message) {
            runCatching {
                super.dispatchMessage(msg)
            }.onFailure {
                Logger.logError("MsCommonUtils", it)
            }
        }
    }

    @JvmStatic
    fun runOnHandlerThread(runnable: Runnable) {
        // Compares thread names, so a caller already on that thread runs the task inline and
        // synchronously rather than queuing it.
        if (Thread.currentThread().name == handler.value.looper.thread.name) {
            runnable.run()
        } else {
            handler.value.post(runnable)
        }
    }
}

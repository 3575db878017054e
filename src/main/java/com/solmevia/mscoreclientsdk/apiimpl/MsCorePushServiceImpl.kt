/*
 * Singleton push client that needs context set first. start and unregisterPush pass the context to
 * PushRegistrar, and getDeviceId asks a push content provider for this package's device ID. If the
 * context is unset, the provider call fails, or the returned bundle lacks the key, getDeviceId
 * returns null; failures are logged rather than thrown.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.api.MsCorePushService as PushService
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import app.logging.Logger
import v1.PushRegistrar

class MsCorePushServiceImpl : PushService {
    var context: Context? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCorePushServiceImpl() }
    }

    /**
     * Registers this app with the push host; does nothing until context is set.
     */
    override fun start() {
        context?.let { PushRegistrar.register(it) }
    }

    override fun unregisterPush() {
        context?.let { PushRegistrar.unregister(it) }
    }

    override fun getDeviceId(): String? {
        var bundle: Bundle? = null
        context?.let {
            try {
                val uri = Uri.parse("content://com.sky.push/app_data/${it.packageName}")
                // The app's package name in the URI path selects its data, and
                // ContentResolver.call may return null, which also ends in a null ID.
                bundle = it.contentResolver.call(uri, "getDeviceID", null, null)
            } catch (e: IllegalArgumentException) {
                val args = arrayOf<Any>()
                // Fall back to the platform log if the logger is unavailable.
                try {
                    Logger.logError("PUSH_SDK", "push system service is null", args)
                } catch (t: Throwable) {
                    Log.e("PUSH_SDK", String.format("push system service is null", args))
                }
            } catch (e: Exception) {
                try {
                    // If the logger itself throws, the platform log is used instead.
                    Logger.logException("PUSH_SDK", e)
                } catch (t: Throwable) {
                    Log.e("PUSH_SDK", "error", e)
                }
            }
        }
        var value: String? = null
        bundle?.let { b ->
            value = b.getString("deviceID")
        }
        return value
    }

}

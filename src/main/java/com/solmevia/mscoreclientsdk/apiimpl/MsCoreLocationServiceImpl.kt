/*
 * Singleton bridge between the host's SkyLocation and SkyLocationHelper, which serves as its
 * location callback. The callbackAdded flag lets initSkyLocationService and requestLocation
 * register the callback only when it is not already registered, and release clears the flag so the
 * next request registers it again. The last saved Bundle is kept so that reStart can re-initialise
 * the host and register the callback again. Changes to the enabled state run on the handler thread
 * rather than on the calling thread.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.api.MsCoreLocationService as LocationService
import android.os.Bundle
import c2.RestartableService
import com.solmevia.location.pub.api.SkyLocation
import com.solmevia.mscoreshare.utils.MsCommonUtils
import com.solmevia.weather.SkyLocationHelper

class MsCoreLocationServiceImpl : LocationService, RestartableService {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreLocationServiceImpl() }
    }

    private var enabled: Boolean = true

    /**
     * While this is null, every host call in this class is skipped.
     */
    var skyLocation: SkyLocation? = null
    private var savedState: Bundle? = null

    private val listeners = arrayListOf<Any>()

    private val pendingRequests = linkedMapOf<Any, Any>()

    /**
     * Whether the host holds SkyLocationHelper as its location callback.
     */
    @Volatile
    private var callbackAdded = false

    override fun addLocationCallback() {
        skyLocation?.receiveLocation(SkyLocationHelper)
        // Stays false when skyLocation is null, so a later init or request tries to register again
        // once the host has been assigned.
        callbackAdded = skyLocation != null
        MsCommonUtils.runOnHandlerThread { listeners.add(SkyLocationHelper) }
    }

    override fun removeLocationCallback() {
        skyLocation?.removeLocationBack(SkyLocationHelper)
        callbackAdded = false
        MsCommonUtils.runOnHandlerThread { listeners.remove(SkyLocationHelper) }
    }

    override fun initSkyLocationService(savedState: Bundle?) {
        // Kept even when null, in which case reStart skips re-initialisation.
        this.savedState = savedState
        skyLocation?.initSkyLocation(savedState)
        if (!callbackAdded) {
            addLocationCallback()
        }
    }


    override fun reStart() {
        // Nothing is restored if initSkyLocationService was never called or was given null.
        savedState?.let {
            skyLocation?.initSkyLocation(it)
            // The restarted host has no callback yet
            addLocationCallback()
        }
        MsCommonUtils.runOnHandlerThread {
        }
    }

    override fun requestLocation() {
        if (!callbackAdded) {
            addLocationCallback()
        }
        skyLocation?.requestLocation()
        MsCommonUtils.runOnHandlerThread {
            enabled = true
        }
    }

    /**
     * Stops the request in flight; the callback stays registered for the next request.
     */
    override fun cancelLocation() {
        skyLocation?.stop()
        MsCommonUtils.runOnHandlerThread {
            enabled = false
        }
    }

    /**
     * Lets the host drop the callback; the next request registers it again.
     */
    override fun release() {
        removeLocationCallback()
    }

    /**
     * Has the same effect as cancelLocation: the request stops and the callback stays registered.
     */
    override fun stop() {
        skyLocation?.stop()
        MsCommonUtils.runOnHandlerThread {
            enabled = false
        }
    }
}

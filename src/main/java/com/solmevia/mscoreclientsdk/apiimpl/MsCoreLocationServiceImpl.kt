package com.solmevia.mscoreclientsdk.apiimpl

import a2.LocationService
import android.os.Bundle
import c2.RestartableService
import com.solmevia.location.pub.api.SkyLocation
import com.solmevia.mscoreshare.utils.MsCommonUtils
import com.solmevia.weather.SkyLocationHelper

class MsCoreLocationServiceImpl : LocationService, RestartableService {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreLocationServiceImpl() }
    }

    /**
     * Written only on the handler thread, so requestLocation and stop take effect in call order.
     */
    private var enabled: Boolean = true

    var skyLocation: SkyLocation? = null
    private var savedState: Bundle? = null

    /**
     * Changed only on the handler thread, which serialises add and remove without a lock.
     */
    private val listeners = arrayListOf<Any>()

    private val pendingRequests = linkedMapOf<Any, Any>()

    override fun addLocationCallback() {
        skyLocation?.receiveLocation(SkyLocationHelper)
        MsCommonUtils.runOnHandlerThread { listeners.add(SkyLocationHelper) }
    }

    override fun removeLocationCallback() {
        skyLocation?.removeLocationBack(SkyLocationHelper)
        MsCommonUtils.runOnHandlerThread { listeners.remove(SkyLocationHelper) }
    }

    /**
     * Kept so reStart can re-run initialization with the same state; a null bundle means nothing
     * is replayed.
     */
    override fun initSkyLocationService(savedState: Bundle?) {
        this.savedState = savedState
        skyLocation?.initSkyLocation(savedState)
    }


    override fun reStart() {
        savedState?.let { skyLocation?.initSkyLocation(it) }
        MsCommonUtils.runOnHandlerThread {
        }
    }

    override fun requestLocation() {
        skyLocation?.requestLocation()
        MsCommonUtils.runOnHandlerThread {
            enabled = true
        }
    }

    override fun stop() {
        skyLocation?.stop()
        MsCommonUtils.runOnHandlerThread {
            enabled = false
        }
    }
}

/*
 * Singleton bridge between the app and a location service from MsCoreManager. init sends that
 * service a Bundle holding a SkyLocationConfig of the Baidu type, and it marks the helper
 * initialized. As a SkyLocationCallback, receiveBaiduLocation turns a status code and a result
 * Bundle into success or failure calls on the LocationCallback held in locationListener. Results
 * are dropped while that listener is null. A debug override can force every result to be reported
 * as a failure.
 */
package com.solmevia.weather

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import app.logging.logDebug
import app.logging.logErrorFormatted

import com.google.gson.internal.SharedValues
import com.google.gson.internal.DebugOverrides
import com.solmevia.location.pub.api.SkyLocationCallback
import com.solmevia.location.pub.cons.LocationConst
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.location.pub.data.LocationOption
import com.solmevia.location.pub.data.SkyLocationConfig
import com.solmevia.mscoreclientsdk.MsCoreManager

object SkyLocationHelper : SkyLocationCallback {

    private const val TAG = "SkyLocationHelper"
    /**
     * Becomes true only through init, and stays false if init throws.
     */
    var initialized = false

    var lastLocationTime = 0L

    /**
     * Callers assign this to receive results; while it is null, receiveBaiduLocation only logs.
     */
    var locationListener: LocationCallback? = null

    // Granted if either of the first two location permissions is held
    fun hasLocationPermission(context: Context): Boolean {
        // LOCATION_PERMISSIONS must hold at least two entries; only indexes 0 and 1 are checked.
        val permissions = SharedValues.LOCATION_PERMISSIONS
        return ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(context, permissions[1]) == PackageManager.PERMISSION_GRANTED
    }

    fun init(): Boolean {

        logDebug(TAG, "[init]")
        try {
            val locationService = MsCoreManager.getLocationService2()

            // With no service available, no config is sent, yet init still marks itself
            // initialized and returns true.
            if (null != locationService) {
                val bundle = Bundle()
                bundle.putParcelable(
                    "SKY_LOCATION_CONFIG", SkyLocationConfig(
                        LocationConst.SkyLocationType.Baidu, LocationOption()
                    )
                )
                locationService.initSkyLocationService(bundle)
            }

            initialized = true
            return true
        } catch (e: Exception) {
            logErrorFormatted(
                TAG,
                e.message + "[init] e = "
            )
        }

        return false
    }

    override fun receiveBaiduLocation(status: Int, bundle: Bundle) {
        // Checked before the bundle is read, so a forced failure ignores any real result.
        if (DebugOverrides.failLocation) {
            locationListener?.onLocationFail()
            return
        }
        val chooseType =
            bundle.getParcelable<LocationConst.SkyLocationType>("LOCATION_TYPE")
        // Only status 1 counts as success; any other value goes to the failure branch.
        if (status == 1) {
            logDebug(
                TAG,
                "$chooseType[receiveBaiduLocation] success!, chooseType: "
            )
            val locationInfo =
                bundle.getParcelable<LocationInfo>("SKY_LOCATION_DATA")
            // A success without location data only logs, so the listener gets neither callback.
            if (locationInfo != null) {
                locationListener?.onLocationSuccess(locationInfo)
            } else {
                logDebug(TAG, "[receiveBaiduLocation] locationInfo is null!")
            }
        } else {
            logDebug(
                TAG,
                "[receiveBaiduLocation] fail! message = : " + bundle.getString("LOCATION_FAILED_MSG")
                    .toString() + ", chooseType: " + chooseType
            )
            locationListener?.onLocationFail()
        }
    }
}

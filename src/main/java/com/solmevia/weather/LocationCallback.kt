/*
 * A two-outcome listener: success delivers a LocationInfo, and failure carries no detail.
 */
package com.solmevia.weather

import com.solmevia.location.pub.data.LocationInfo

/**
 * Receives the outcome of a location request forwarded by SkyLocationHelper.
 */
interface LocationCallback {
    fun onLocationSuccess(locationInfo: LocationInfo)

    fun onLocationFail()
}

/*
 * Extends RestartableService, so the location client can be brought back with its host. No call
 * returns a position; every result goes to the callback.
 */
package com.solmevia.mscoreclientsdk.api;

import android.os.Bundle;

import androidx.annotation.Keep;

import c2.RestartableService;

/**
 * The location service of the MsCore host; results go to the app's location callback.
 */
@Keep
public interface MsCoreLocationService extends RestartableService {
    /** Sets the service up with a Bundle holding "SKY_LOCATION_CONFIG" and registers the callback. */
    void initSkyLocationService(Bundle bundle);

    /**
     * Starts one request. The answer arrives through the registered callback, not as a return
     * value.
     */
    void requestLocation();

    /** Stops locating and geofencing. */
    void stop();

    /**
     * Takes no argument because it registers the app's own callback.
     */
    void addLocationCallback();

    /**
     * Undoes addLocationCallback.
     */
    void removeLocationCallback();

    /** Stops the request in flight, so a new one can start. */
    void cancelLocation();

    /** Lets the host drop the app's callback; the next request registers it again. */
    void release();
}

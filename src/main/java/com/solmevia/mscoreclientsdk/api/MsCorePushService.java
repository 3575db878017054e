/*
 * Unlike the other client services, it does not extend RestartableService, so it has no reStart.
 */
package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

/**
 * The push service: registration with the push host and the device id it assigns.
 */
@Keep
public interface MsCorePushService {
    /** Registers this app with the push host. */
    void start();

    /** The push host's id of this device, or null when it can't be had. */
    String getDeviceId();

    /**
     * Undoes start.
     */
    void unregisterPush();
}

package com.solmevia.location.pub.api;

import androidx.annotation.Keep;

/**
 * The geofence part of the location service; SkyLocation extends it.
 */
@Keep
public interface SkyGeoFence {
}

/*
 * Location service contract covering Bundle setup, location requests delivered to a callback, and
 * adding or removing a geofence.
 */
package com.solmevia.location.pub.api;

import android.os.Bundle;

public interface SkyLocationService {

    void initSkyLocationService(Bundle bundle);


    void requestLocation();

    /**
     * 停止定位服务和地理围栏服务
     */
    void stop();

    void receiveLocation(SkyLocationCallback callback);

    void addGeoFence(SkyGeoFence skyGeoFence, SkyGeoFenceCallback callback);

    void removeGeoFence();

}

/*
 * Location API that extends SkyGeoFence with setup from a Bundle, option updates, location
 * requests, a last-known fix, and registration and removal of SkyLocationCallback listeners.
 */
package com.solmevia.location.pub.api;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.solmevia.location.pub.data.LocationInfo;
import com.solmevia.location.pub.data.LocationOption;
import com.solmevia.skyranger.annotation.type.ValidityCheck;

@Keep
@ValidityCheck
public interface SkyLocation extends SkyGeoFence {

    @Keep
    void initSkyLocation(Bundle bundle);

    @Keep
    void updateLocationConfig(LocationOption option);

    @Keep
    void requestLocation();

    /**
     * 停止定位服务和地理围栏服务
     */
    @Keep
    void stop();

    @Keep
    LocationInfo getLastLocation();

    /**
     * Listeners added here are removed one at a time by removeLocationBack or all together by
     * removeAllLocationBack.
     */
    @Keep
    void receiveLocation(SkyLocationCallback callback);

    @Keep
    void removeLocationBack(SkyLocationCallback callback);

    @Keep
    void removeAllLocationBack();

}

/*
 * Callback for geofences: one method receives notify bundles, the other reports fence creation
 * with a code and message.
 */
package com.solmevia.location.pub.api;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.solmevia.skyranger.annotation.type.Callback;

@Callback
public interface SkyGeoFenceCallback {
    @Keep
    void onReceiveNotify(Bundle bundle);
    @Keep
    void onGeoFenceCreateFinished(Bundle bundle,int code,String message);
}

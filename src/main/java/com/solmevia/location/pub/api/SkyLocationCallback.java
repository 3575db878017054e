/*
 * Listener that receives a location result as an integer code plus a Bundle.
 */
package com.solmevia.location.pub.api;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.solmevia.skyranger.annotation.type.Callback;

@Callback
public interface SkyLocationCallback {

    @Keep
    void receiveBaiduLocation(int code,Bundle bundle);
}

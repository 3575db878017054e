/*
 * Each method receives the ComponentName that identifies which connected provider changed state.
 */
package com.solmevia.skyranger.api;

import android.content.ComponentName;

/**
 * Told when a connected SkyRanger provider starts or stops.
 */
public interface ProviderStateListener {
    void onProviderStart(ComponentName componentName);

    void onProviderStop(ComponentName componentName);
}

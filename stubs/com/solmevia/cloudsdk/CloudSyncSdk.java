package com.solmevia.cloudsdk;

import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.solmevia.cloud.common.ipc.ICloudSyncIpcService;
import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.exception.IPCException;

/**
 * Stand-in for the cloud sync client SDK (another app's library): connects to the core-services
 * app's cloud sync service through SkyRanger.
 */
public final class CloudSyncSdk {
    static volatile ICloudSyncIpcService service;
    private static volatile boolean initialized;

    private CloudSyncSdk() {
    }

    public static void initService(Context context) {
        initialized = true;
        connect();
    }

    /** Connects again after the host restarted; nothing before initService. */
    public static void reStartService() {
        if (initialized) {
            connect();
        }
    }

    private static void connect() {
        try {
            service = SkyRanger.create(new ComponentName("com.solmevia.mscoreservice", "com.solmevia.cloudsyncservice.CloudSyncServiceProvider"),
                "com.solmevia.cloudsyncservice.CloudSyncService", ICloudSyncIpcService.class);
        } catch (IPCException e) {
            service = null;
            Log.w("CloudSyncSdk", "cloud sync service unavailable: " + e.getMessage());
        }
    }
}

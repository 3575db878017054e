package com.solmevia.cloudsdk;

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity;
import com.solmevia.cloud.common.ipc.ICloudSyncIpcService;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the cloud sync SDK's internal API (another app's library): asks the cloud sync
 * service that CloudSyncSdk connected; empty while there is none.
 */
public final class CloudInternalSdk {
    private CloudInternalSdk() {
    }

    public static List<AppSyncBaseEntity> queryAllAppBaseConfig() {
        ICloudSyncIpcService service = CloudSyncSdk.service;
        return service != null ? service.queryAllAppBaseConfig() : new ArrayList<>();
    }
}

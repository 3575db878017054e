package com.solmevia.cloud.common.ipc;

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity;

import java.util.List;

/**
 * Stand-in for the cloud sync service interface (another app's library), as the SDK stand-in
 * calls it.
 */
public interface ICloudSyncIpcService {
    List<AppSyncBaseEntity> queryAllAppBaseConfig();
}

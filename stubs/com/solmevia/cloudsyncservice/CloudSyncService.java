package com.solmevia.cloudsyncservice;

import android.content.pm.ApplicationInfo;

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity;
import com.solmevia.cloud.common.ipc.ICloudSyncIpcService;
import com.solmevia.skyranger.SkyRanger;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the core-services app's cloud sync service: one sync setting per installed app,
 * on where the app allows backup.
 */
public class CloudSyncService implements ICloudSyncIpcService {
    @Override
    public List<AppSyncBaseEntity> queryAllAppBaseConfig() {
        List<AppSyncBaseEntity> configs = new ArrayList<>();
        for (ApplicationInfo info : SkyRanger.getContext().getPackageManager().getInstalledApplications(0)) {
            configs.add(new AppSyncBaseEntity(info.packageName, (info.flags & ApplicationInfo.FLAG_ALLOW_BACKUP) != 0));
        }
        return configs;
    }
}

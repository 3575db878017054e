/*
 * Internal contract whose single method returns AppSyncBaseEntity records; only the method, not
 * the interface, carries @Keep.
 */
package com.solmevia.mscoreclientsdk.api;

import androidx.annotation.Keep;

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity;

import java.util.List;

public interface MsCoreCloudSyncInternalService {
    /**
     * 查询所有APP的上云配置
     */
    @Keep
    List<AppSyncBaseEntity> queryAllAppBaseConfig();
}

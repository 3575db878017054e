/*
 * Singleton that exposes the cloud SDK's internal query for all app base sync configurations and
 * returns the list from CloudInternalSdk unchanged.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.cloud.common.entity.database.AppSyncBaseEntity
import com.solmevia.cloudsdk.CloudInternalSdk
import com.solmevia.mscoreclientsdk.api.MsCoreCloudSyncInternalService

class MsCoreCloudSyncInternalServiceImpl : MsCoreCloudSyncInternalService {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreCloudSyncInternalServiceImpl() }
    }

    override fun queryAllAppBaseConfig(): MutableList<AppSyncBaseEntity> {
        return CloudInternalSdk.queryAllAppBaseConfig()
    }

}

/*
 * Singleton cloud service that delegates to CloudSyncSdk: initService starts the SDK with the
 * given context, and reStart, reached through RestartableService, restarts that SDK service.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.api.MsCoreCloudService as CloudService
import android.content.Context
import c2.RestartableService
import com.solmevia.cloudsdk.CloudSyncSdk
import app.service.providers.MsCoreService

class MsCoreCloudServiceImpl : CloudService, RestartableService {
    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreCloudServiceImpl() }
    }

    fun initService(context: Context, msCoreService: MsCoreService) {
        CloudSyncSdk.initService(context)
    }

    override fun reStart() {
        CloudSyncSdk.reStartService()
    }
}

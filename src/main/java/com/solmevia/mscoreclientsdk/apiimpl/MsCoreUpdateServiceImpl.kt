/*
 * Singleton update service that is registered as restartable; its reStart hook performs no work.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.api.MsCoreUpdateService as UpdateService
import c2.RestartableService

class MsCoreUpdateServiceImpl : UpdateService, RestartableService {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreUpdateServiceImpl() }
    }

    override fun reStart() {
    }

}

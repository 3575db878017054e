/*
 * Singleton activation service that holds an optional IActivateService for callers to assign; its
 * restart hook performs no work.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.api.MsCoreIActivateService as ActivateService
import c2.RestartableService
import com.solmevia.activatepub.api.IActivateService

class MsCoreIActivateServiceImpl : ActivateService, RestartableService {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreIActivateServiceImpl() }
    }

    /**
     * Stays null until a caller assigns it.
     */
    var activateService: IActivateService? = null

    override fun reStart() {
    }

}

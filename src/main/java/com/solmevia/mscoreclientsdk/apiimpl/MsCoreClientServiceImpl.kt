/*
 * Client-side version queries, served by one shared lazily created instance. The MsCore APK
 * version lookup forwards to the injected init service together with this app's package name, and
 * the account APK version lookup always throws.
 */
package com.solmevia.mscoreclientsdk.apiimpl

import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.mscoreclientsdk.api.MsCoreClientService
import com.solmevia.mscoreshare.api.MsCoreInitService

class MsCoreClientServiceImpl : MsCoreClientService {

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MsCoreClientServiceImpl() }
    }

    /**
     * Must be assigned before getMsCoreApkVersion is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var msCoreInitService: MsCoreInitService

    override fun getAccountApkVersion(clientSdkVersion: String): Int {
        // No account service is ever assigned, so this fails like reading an unset lateinit property.
        throw UninitializedPropertyAccessException("lateinit property iAccountService has not been initialized")
    }

    override fun getMsCoreApkVersion(clientSdkVersion: String): Int {
        return msCoreInitService.getMsCoreApkVersion(MsCoreManager.context.packageName, clientSdkVersion)
    }
}

/*
 * Lazily builds the SDK's client services, each a java.lang.reflect.Proxy whose
 * ServiceInvocationHandler forwards calls to a singleton implementation tied to a remote core
 * service provider. initialize stores the application context, starts SkyRanger and maps two
 * provider names to SkyRanger classes. ensureConnected runs initialize on demand, then rebuilds
 * the ServiceCache entry of a provider that ServiceRegistry marks inactive. Each resettableLazy
 * service calls initMsCoreApkVersion, then ensureConnected, before it wires its implementation;
 * pushService skips ensureConnected. State is shared through this object and the ServiceCache,
 * ProviderCache and ServiceRegistry tables.
 */
package com.solmevia.mscoreclientsdk

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.os.Process
import app.logging.Logger
import app.service.providers.ContextHolder
import app.service.providers.MsCoreService
import app.service.providers.ProviderCache
import app.service.providers.ProviderStateHandler
import app.service.providers.ServiceCache
import appcategory.AppCategoryServiceImpl
import com.bumptech.glide.manager.BaseCoreServiceManager
import com.solmevia.activatepub.api.IActivateService
import com.solmevia.location.pub.api.SkyLocation
import com.solmevia.mscoreclientsdk.api.MsCoreAppCategoryService
import com.solmevia.mscoreclientsdk.api.MsCoreCloudService
import com.solmevia.mscoreclientsdk.api.MsCoreCloudSyncInternalService
import com.solmevia.mscoreclientsdk.api.MsCoreIActivateService
import com.solmevia.mscoreclientsdk.api.MsCoreLocationService
import com.solmevia.mscoreclientsdk.api.MsCorePushService
import com.solmevia.mscoreclientsdk.api.MsCoreUpdateService
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreCloudServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreCloudSyncInternalServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreClientServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreIActivateServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreLocationServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCorePushServiceImpl
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreUpdateServiceImpl
import com.solmevia.mscoreclientsdk.ipc.InitMsCoreSkyRanger
import com.solmevia.mscoreclientsdk.ipc.MsCoreDefaultSkyRanger
import com.solmevia.mscoreshare.api.MsCoreInitService
import com.solmevia.mscoreshare.common.ServiceRegistry
import com.solmevia.mscoreshare.common.resettableLazy
import com.solmevia.skyranger.SkyRanger
import config.VersionConfig
import proxy.ServiceInvocationHandler
import java.lang.reflect.Proxy
import kotlin.properties.Delegates

/**
 * Entry point of the client SDK: connects to the MsCore service providers through SkyRanger
 * and hands out proxied service interfaces.
 */
@SuppressLint("StaticFieldLeak")
object MsCoreManager : BaseCoreServiceManager() {
    private const val TAG = "MsCoreManager"

    // Volatile and set last in initialize, so a thread that sees it true also sees the context.
    @Volatile
    private var initialized = false
    /**
     * Not volatile and not locked, so two threads that both see false can each run the version
     * query. It is set before the query starts, so a failed query is not retried.
     */
    private var apkVersionInitialized = false

    /**
     * Assigned only in initialize. Reading it earlier throws UninitializedPropertyAccessException,
     * which the service builders use as their check that initialize has run.
     */
    lateinit var context: Context

    /**
     * Delegates.notNull throws IllegalStateException on a read before assignment. It is assigned
     * only when initMsCoreApkVersion's query succeeds.
     */
    var mscoreApkVersion: Int by Delegates.notNull()

    /**
     * Like mscoreApkVersion, a read before any assignment throws IllegalStateException.
     */
    var accountApkVersion: Int by Delegates.notNull()

    val updateService: MsCoreUpdateService by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreUpdateService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        // The same shared instance is reused. Each build only wraps it in a new proxy.
        val value = MsCoreUpdateServiceImpl.instance
        // Fails fast when initialize() has not stored a context
        context
        BaseCoreServiceManager.getCoreService(providerName)
        // The proxy implements exactly the interfaces of the implementation class. The cast to
        // MsCoreUpdateService succeeds only because that class declares the interface.
        Proxy.newProxyInstance(
            MsCoreUpdateServiceImpl::class.java.classLoader,
            MsCoreUpdateServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(value, "MsCoreUpdateService")
        ) as MsCoreUpdateService
    }

    /**
     * Plain lazy, handed out as the Lazy itself: built once, and unlike the resettableLazy services
     * it takes no provider name and does not call ensureConnected.
     */
    val pushService = lazy {
        initMsCoreApkVersion()
        val value = MsCorePushServiceImpl.instance
        // This builder is a plain lazy. If context is unset, this line throws and no value is
        // stored, so the next access of pushService runs the builder again.
        value.context = context
        Proxy.newProxyInstance(
            MsCorePushServiceImpl::class.java.classLoader,
            MsCorePushServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(value, "MsCorePushService")
        ) as MsCorePushService
    }

    val locationService: MsCoreLocationService by resettableLazy("com.solmevia.mscoreservice.SkyLocationProvider", "MsCoreLocationService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        val value = MsCoreLocationServiceImpl.instance
        // Fails fast when initialize() has not stored a context
        context
        val source = BaseCoreServiceManager.getCoreService(providerName)
        // Null when getCoreService returns null, because of the safe call; the proxy is still
        // built around the instance.
        value.skyLocation = source?.getService(SkyLocation::class.java)
        Proxy.newProxyInstance(
            MsCoreLocationServiceImpl::class.java.classLoader,
            MsCoreLocationServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(value, "MsCoreLocationService")
        ) as MsCoreLocationService
    }

    val activateService: MsCoreIActivateService by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreIActivateService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        val impl = MsCoreIActivateServiceImpl.instance
        // Fails fast when initialize() has not stored a context
        context
        val base = BaseCoreServiceManager.getCoreService(providerName)
        // Same null rule as the location service: with no core service, activateService on the
        // impl stays null.
        impl.activateService = base?.getService(IActivateService::class.java)
        Proxy.newProxyInstance(
            MsCoreIActivateServiceImpl::class.java.classLoader,
            MsCoreIActivateServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(impl, "MsCoreIActivateService")
        ) as MsCoreIActivateService
    }

    val cloudSyncService: MsCoreCloudService by resettableLazy("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", "MsCoreCloudService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        val value = MsCoreCloudServiceImpl.instance
        // initService gets both the context and the core service, which may be null; a missing
        // context throws here before any proxy is created.
        value.initService(context, BaseCoreServiceManager.getCoreService(providerName))
        Proxy.newProxyInstance(
            MsCoreCloudServiceImpl::class.java.classLoader,
            MsCoreCloudServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(value, "MsCoreCloudService")
        ) as MsCoreCloudService
    }

    val cloudSyncInternalService: MsCoreCloudSyncInternalService by resettableLazy("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", "MsCoreCloudSyncInternalService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        // Unlike the other services, nothing from the core service is fetched or handed to this
        // implementation.
        val value = MsCoreCloudSyncInternalServiceImpl.instance
        Proxy.newProxyInstance(
            MsCoreCloudSyncInternalServiceImpl::class.java.classLoader,
            MsCoreCloudSyncInternalServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(value, "MsCoreCloudSyncInternalService")
        ) as MsCoreCloudSyncInternalService
    }

    val appCategoryService: MsCoreAppCategoryService by resettableLazy("com.solmevia.mscoreservice.RemoteProvider", "MsCoreAppCategoryService") { providerName ->
        initMsCoreApkVersion()
        ensureConnected(providerName)
        // AppCategoryServiceImpl is an object, so it serves as both the initialized target and the
        // proxy's delegate.
        AppCategoryServiceImpl.initService(context, BaseCoreServiceManager.getCoreService(providerName))
        Proxy.newProxyInstance(
            AppCategoryServiceImpl::class.java.classLoader,
            AppCategoryServiceImpl::class.java.interfaces,
            ServiceInvocationHandler(AppCategoryServiceImpl, "MsCoreAppCategoryService")
        ) as MsCoreAppCategoryService
    }

    /** The location service, or null when it could not be set up. */
    fun getLocationService2(): MsCoreLocationService? = locationService

    /**
     * Queries the core APK version once over a separate InitRemoteProvider connection, then drops
     * that connection. Every service builder calls it first, so VersionConfig is filled before any
     * service is used.
     */
    fun initMsCoreApkVersion() {
        if (!apkVersionInitialized) {
            try {
                apkVersionInitialized = true
                // This call also registers a fresh InitRemoteProvider entry in ServiceCache, which
                // getCoreService reads on the next line.
                ensureConnected("com.solmevia.mscoreservice.InitRemoteProvider")
                val clientService = MsCoreClientServiceImpl.instance
                val initSource = BaseCoreServiceManager.getCoreService("com.solmevia.mscoreservice.InitRemoteProvider")
                if (initSource != null) {
                    // With no core service the client keeps its previous msCoreInitService, which
                    // may be unset.
                    clientService.msCoreInitService = initSource.getService(MsCoreInitService::class.java)
                }
                // The client SDK version string, also shown in the log line, is passed to the core
                // service.
                mscoreApkVersion = clientService.getMsCoreApkVersion("1.1.91")
                VersionConfig.mscoreApkVersion = mscoreApkVersion
                Logger.d(TAG, "mscoreApkVersion:$mscoreApkVersion, clientSdkVersion:1.1.91")
                // The init connection is needed only for this query, so its cache entry is removed
                // and the SkyRanger component is disconnected. A later ensureConnected for the
                // same provider would create a new entry.
                ServiceCache.entries.remove("com.solmevia.mscoreservice.InitRemoteProvider")
                SkyRanger.disconnect(ComponentName("com.solmevia.mscoreservice", "com.solmevia.mscoreservice.InitRemoteProvider"))
            } catch (t: Throwable) {
                Logger.d(TAG, "initMsCoreApkVersion:${t.message}")
            }
        }
    }

    /**
     * Uses double-checked locking on the class object. Every step runs at most once per process
     * unless a step throws before initialized is set.
     */
    fun initialize(application: Context) {
        // In an isolated process nothing is set up and initialized stays false.
        if (Process.isIsolated()) {
            return
        }
        Logger.d(TAG, "initialize:${application.packageName},version:1.1.91")
        if (!initialized) {
            synchronized(MsCoreManager::class.java) {
                if (!initialized) {
                    ContextHolder.appContext = application
                    // The argument must be the Application itself; any other Context fails this
                    // cast, which leaves initialized false.
                    SkyRanger.init(application as Application)
                    // Registered before the provider tables are filled, so the handler exists for
                    // any state change SkyRanger reports from then on.
                    SkyRanger.registerProviderStateListener(ProviderStateHandler())
                    context = application
                    // ProviderCache maps a provider name to the SkyRanger class used for it. Only
                    // these two names are registered here.
                    ProviderCache.entries.put("com.solmevia.mscoreservice.InitRemoteProvider", InitMsCoreSkyRanger::class.java)
                    ProviderCache.entries.put("com.solmevia.mscoreservice.RemoteProvider", MsCoreDefaultSkyRanger::class.java)
                    initialized = true
                }
            }
        }
    }

    /**
     * It takes the Application from ActivityThread through reflection when initialize has not run.
     * Any failure there becomes a NullPointerException asking for initialize. It then reloads a
     * provider that ServiceRegistry marks inactive.
     */
    fun ensureConnected(provider: String) {
        if (!initialized) {
            Logger.d(TAG, "sureInit")
            val application: Application = try {
                val clazz = Class.forName("android.app.ActivityThread")
                clazz.getMethod("currentActivityThread").invoke(null)
                    .let { it ->
                        clazz.getMethod("getApplication").invoke(it)?.let {
                            it as Application
                        } ?: throw NullPointerException("u should call MsCoreManager.initialize in application attachBaseContext firstly")
                    }
            } catch (exception: Exception) {
                Logger.e(TAG, exception)
                throw NullPointerException("u should call MsCoreManager.initialize in application attachBaseContext firstly")
            }
            // The result is not checked: in an isolated process initialize returns early and the
            // provider check below still runs.
            initialize(application)
        }
        // A provider that is not registered counts as connected
        var active = true
        // The first entry whose name matches decides; later duplicates are ignored for this check.
        for (entry in ServiceRegistry.providers) {
            if (entry.providerName == provider) {
                active = entry.active
                break
            }
        }
        // Example: a SkyLocationProvider entry with active false gets a new MsCoreService stored
        // under its name, then is marked active, so the next call skips the reload.
        if (!active) {
            Logger.d("BaseCoreServiceManager", "reConnectPro: $provider")
            // Only these four names rebuild a cache entry. Any other inactive name falls through
            // to else with nothing loaded.
            when (provider) {
                "com.solmevia.mscoreservice.RemoteProvider" -> {
                    ServiceCache.entries.put("com.solmevia.mscoreservice.RemoteProvider", MsCoreService(MsCoreService.ServiceProviderLoader().apply { loadProvider(provider) }))
                }

                "com.solmevia.cloudsyncservice.CloudSyncServiceProvider" -> {
                    ServiceCache.entries.put("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", MsCoreService(MsCoreService.ServiceProviderLoader().apply { loadProvider(provider) }))
                }

                "com.solmevia.account.intf.AccountProvider" -> {
                    ServiceCache.entries.put("com.solmevia.account.intf.AccountProvider", MsCoreService(MsCoreService.ServiceProviderLoader().apply { loadProvider(provider) }))
                }

                "com.solmevia.mscoreservice.SkyLocationProvider" -> {
                    ServiceCache.entries.put("com.solmevia.mscoreservice.SkyLocationProvider", MsCoreService(MsCoreService.ServiceProviderLoader().apply { loadProvider(provider) }))
                }

                else -> {
                }
            }
            // Unlike the lookup above, this marks every matching entry active, duplicates
            // included, even when the else branch loaded nothing.
            ServiceRegistry.providers.forEach {
                if (it.providerName == provider) {
                    it.active = true
                }
            }
        }
        // Unlike the others, this provider gets a new cache entry on every call, whether or not it
        // is marked active. initMsCoreApkVersion relies on this after it has removed the previous
        // entry.
        if (provider == "com.solmevia.mscoreservice.InitRemoteProvider") {
            ServiceCache.entries.put(
                "com.solmevia.mscoreservice.InitRemoteProvider",
                MsCoreService(
                    MsCoreService.ServiceProviderLoader()
                        .apply { loadProvider(provider) }
                )
            )
        }
    }
}

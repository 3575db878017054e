package com.solmevia.mscoreshare.common

import app.logging.Logger
import c2.RestartableService
import kotlin.LazyThreadSafetyMode
import kotlin.reflect.KProperty

/**
 * Holds a lazily created value that can be rebuilt when the recover check reports the service as
 * not healthy.
 */
class ResettableLazy<PROPTYPE>(
    private val init: (providerName: String) -> PROPTYPE,
    private val recover: (providerName: String, serviceName: String) -> Boolean,
    private val providerName: String,
    private val serviceName: String,
) : Resettable {

    /**
     * Volatile so callers outside the lock see the new Lazy that reset() installs.
     */
    @Volatile
    private var lazyValue: Lazy<PROPTYPE?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, makeInitBlock())

    // Registers this lazy before creating the instance, and marks the service active once it was
    // created, so a failed init stays unhealthy and is rebuilt on the next reset
    private fun makeInitBlock(): () -> PROPTYPE? = {
        try {
            ServiceRegistry.registry.resettableLazies[serviceName] = this
            ServiceRegistry.markRestarted(providerName, serviceName)
            Logger.logInfo("ResettableLazy", "makeInitBlock: $serviceName")
            init(providerName).also { ServiceRegistry.activateService(providerName, serviceName) }
        } catch (e: Exception) {
            Logger.logError("ResettableLazy", e)
            null
        }
    }

    /**
     * The service, or null when its init failed; read through `by resettableLazy`.
     */
    @Suppress("UNCHECKED_CAST")
    operator fun getValue(thisRef: Any?, property: KProperty<*>): PROPTYPE = lazyValue.value as PROPTYPE

    override fun reset() {
        synchronized(this) {
            // True means healthy; the current value is then kept.
            val isHealth = recover(providerName, serviceName)
            if (!isHealth) {
                Logger.logInfo("ResettableLazy", "reset serviceName: $serviceName")
                lazyValue = lazy(LazyThreadSafetyMode.SYNCHRONIZED, makeInitBlock())
                try {
                    // Reading value forces init right away, still under the lock, so reStart runs
                    // on the new instance.
                    val value = (lazyValue.value as? RestartableService)
                    value?.reStart()
                } catch (e: Exception) {
                    Logger.logError("ResettableLazy", e)
                }
            }
        }
    }
}

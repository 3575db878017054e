/*
 * `ServiceProviderLoader` picks a `ServiceFactory` by provider name. Three known names map to
 * concrete providers, and any other name is looked up in `ProviderCache.entries` and instantiated
 * through its no-arg constructor. A name found nowhere leaves `provider` null. `MsCoreService`
 * reads `loader.provider` once at construction, so `loadProvider` must run first. `getService`
 * then delegates to that factory.
 */
package app.service.providers

import app.logging.Logger

class MsCoreService(loader: ServiceProviderLoader) {
    class ServiceProviderLoader {
        var provider: ServiceFactory? = null

        fun loadProvider(providerName: String) {
            try {
                provider = when (providerName) {
                    "com.solmevia.mscoreservice.SkyLocationProvider" -> {
                        SkyLocationProvider()
                    }

                    "com.solmevia.account.intf.AccountProvider" -> {
                        AccountServiceProvider()
                    }

                    "com.solmevia.cloudsyncservice.CloudSyncServiceProvider" -> {
                        CloudSyncServiceProvider()
                    }

                    else -> {
                        // A class that is not a `ServiceFactory` fails the cast; the catch below
                        // logs that error and rethrows it.
                        ProviderCache.entries[providerName]?.let { it.getDeclaredConstructor().newInstance() as ServiceFactory }
                    }
                }
            } catch (e: Exception) {
                Logger.logError("MsCoreService", e)
                throw e
            }
        }
    }

    /**
     * Captured once, so loading another provider later does not change this instance.
     */
    val impl: ServiceFactory? = loader.provider;

    fun <T : Any> getService(service: Class<T>): T {
        if (!service.isInterface) {
            throw IllegalArgumentException("API declarations must be interfaces.")
        }
        Logger.logInfo("MsCoreService", "getService: " + service.simpleName)

        // A null factory or a null created service both become a `NullPointerException`.
        return (impl?.create(service) ?: throw NullPointerException("failed to create service " + service.simpleName))
    }
}

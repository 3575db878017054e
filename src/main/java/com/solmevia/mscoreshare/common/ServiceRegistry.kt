/*
 * Keeps a fixed table of four providers and their services. Each service has active and
 * restartRequested flags: ResettableLazy's init block sets them, and the recover check from
 * resettableLazy reads active. All entries are created when the object initializes, and this
 * object never adds or removes any afterwards.
 */
package com.solmevia.mscoreshare.common

object ServiceRegistry {
    val registry = ResettableRegistry()

    /**
     * Nothing in this object reads this list; service lookups go through servicesByProvider
     * instead.
     */
    val providers = mutableListOf<ProviderState>().apply {
        add(ProviderState("com.solmevia.mscoreservice.RemoteProvider"))
        add(ProviderState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider"))
        add(ProviderState("com.solmevia.mscoreservice.SkyLocationProvider"))
        add(ProviderState("com.solmevia.account.intf.AccountProvider"))
    }

    /**
     * LinkedHashMap keeps provider insertion order. Values are typed as List but built as mutable
     * lists, and lookups need the exact full provider name.
     */
    val servicesByProvider = LinkedHashMap<String, List<ServiceState>>()

    init {
        servicesByProvider["com.solmevia.mscoreservice.RemoteProvider"] = mutableListOf(
            ServiceState("com.solmevia.mscoreservice.RemoteProvider", "MsCoreUpdateService"),
            ServiceState("com.solmevia.mscoreservice.RemoteProvider", "MsCoreAppCategoryService"),
            ServiceState("com.solmevia.mscoreservice.RemoteProvider", "MsCoreIActivateService")
        )
        servicesByProvider["com.solmevia.mscoreservice.SkyLocationProvider"] = mutableListOf(
            ServiceState("com.solmevia.mscoreservice.SkyLocationProvider", "MsCoreLocationService")
        )
        servicesByProvider["com.solmevia.cloudsyncservice.CloudSyncServiceProvider"] = mutableListOf(
            ServiceState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", "MsCoreCloudService"),
            ServiceState("com.solmevia.cloudsyncservice.CloudSyncServiceProvider", "MsCoreCloudSyncInternalService")
        )
        servicesByProvider["com.solmevia.account.intf.AccountProvider"] = mutableListOf(
            ServiceState("com.solmevia.account.intf.AccountProvider", "MsCoreAccountService")
        )
    }

    /**
     * Sets active on every entry under providerName whose serviceName matches, and silently
     * ignores an unknown provider. Nothing in this object clears active, so once a service is
     * marked active, the recover check keeps reporting it healthy.
     */
    fun activateService(providerName: String, serviceName: String) {
        servicesByProvider[providerName]?.forEach {
            if (it.serviceName == serviceName) {
                it.active = true
            }
        }
    }

    /**
     * ResettableLazy calls this each time its init block runs, before init itself, so the flag is
     * set even when init then fails.
     */
    fun markRestarted(providerName: String, serviceName: String) {
        servicesByProvider[providerName]?.forEach {
            if (it.serviceName == serviceName) {
                it.restartRequested = true
            }
        }
    }
}

/*
 * Builds a ResettableLazy whose recover check reports the service's active flag from
 * ServiceRegistry. An unknown provider or service counts as healthy.
 */
package com.solmevia.mscoreshare.common

fun <PROPTYPE> resettableLazy(
    providerName: String, serviceName: String, init: (providerName: String) -> PROPTYPE
): ResettableLazy<PROPTYPE> {
    return ResettableLazy(init, recover = { pr, se ->
        ServiceRegistry.servicesByProvider[pr]
            ?.firstOrNull {
                it.serviceName == se
            }?.active ?: true
    }, providerName, serviceName)
}

/*
 * Tracks one service's active and restart-requested flags under its provider.
 */
package com.solmevia.mscoreshare.common

class ServiceState(
    val providerName: String, val serviceName: String
) {
    var active: Boolean = false
    var restartRequested: Boolean = false

    /**
     * Equality and hashing use only providerName, so different services of one provider compare
     * equal. ServiceRegistry therefore matches entries by serviceName instead.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ServiceState::class.java != other?.javaClass) return false
        other as ServiceState
        if (providerName != other.providerName) return false
        return true
    }

    override fun hashCode(): Int {
        return providerName.hashCode()
    }

    override fun toString(): String {
        // The text labels providerName as processName and leaves out serviceName.
        return "ProStateData(processName='$providerName', isActive=$active)"
    }
}

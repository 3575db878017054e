/*
 * Holds a provider's name and an active flag. Equality, hashing and text output all use both
 * fields, so flipping active changes the hash code.
 */
package com.solmevia.mscoreshare.common

class ProviderState(
    val providerName: String
) {
    var active: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, so a subclass instance never compares equal.
        if (ProviderState::class.java != other?.javaClass) return false
        other as ProviderState
        if (providerName != other.providerName) return false
        return active == other.active
    }

    override fun hashCode(): Int {
        var result = providerName.hashCode()
        result = 31 * result + active.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProviderState(providerName='$providerName', isActive=$active)"
    }
}

/*
 * A thread-safe map of Resettables. ConcurrentHashMap rejects null keys and null values.
 */
package com.solmevia.mscoreshare.common

import java.util.concurrent.ConcurrentHashMap

/**
 * The service lazies by service name, so a provider's services can be rebuilt when it restarts.
 */
class ResettableRegistry {
    val resettableLazies: MutableMap<String, Resettable> = ConcurrentHashMap()
}

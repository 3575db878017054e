/*
 * Has one method, and ResettableRegistry keeps implementations of it by name.
 */
package com.solmevia.mscoreshare.common

/**
 * Something that can be rebuilt on demand, such as a service's ResettableLazy.
 */
interface Resettable {
    fun reset()
}

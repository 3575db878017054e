/*
 * Property delegate that keeps one value in memory.
 */
package app.util

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Holds a companion app's version in memory; 0 until it is known.
 */
class VersionCache<T> : ReadWriteProperty<Any?, T> {
    /**
     * Volatile, so a value set on one thread is seen by reads on another.
     */
    @Volatile
    private var value: Any? = 0

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }
}

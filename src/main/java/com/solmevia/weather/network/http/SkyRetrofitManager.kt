/*
 * Process-wide singleton whose map of service instances, keyed by interface class, is built on
 * first access.
 */
package com.solmevia.weather.network.http

object SkyRetrofitManager {
    /**
     * 按接口类型缓存的服务实例。
     */
    val syncServices by lazy {
        // Values are nullable, so a class can be present yet map to null.
        mutableMapOf<Class<*>, Any?>()
    }

}

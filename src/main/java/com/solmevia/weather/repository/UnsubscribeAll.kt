/*
 * Sends a "remove" subscription update with an empty area list and emits the boolean in data, or
 * false when null.
 */
package com.solmevia.weather.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Unsubscribe all subscribed areas.
 */
suspend fun unsubscribeAll(emitter: FlowCollector<Boolean>) {
    emitter.emit(
        ServiceProvider.weatherClient.updateSubscription(
            action = "remove",
            areas = arrayListOf()
        ).data ?: false
    )
}

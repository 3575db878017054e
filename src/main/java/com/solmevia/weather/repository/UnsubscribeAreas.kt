/*
 * Sends a "delete" subscription update for the given areas and emits the boolean in data, or false
 * when null.
 */
package com.solmevia.weather.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Unsubscribe selected areas.
 */
suspend fun unsubscribeAreas(areas: ArrayList<String>, emitter: FlowCollector<Boolean>) {
    emitter.emit(
        ServiceProvider.weatherClient.updateSubscription(
            action = "delete",
            areas = areas
        ).data ?: false
    )
}

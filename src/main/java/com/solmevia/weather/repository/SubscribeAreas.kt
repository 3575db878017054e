/*
 * Sends an "add" subscription update for the given areas and emits the boolean in data, or false
 * when data is null.
 */
package com.solmevia.weather.repository

import kotlinx.coroutines.flow.FlowCollector

/**
 * Subscribe selected areas.
 */
suspend fun subscribeAreas(areas: ArrayList<String>, emitter: FlowCollector<Boolean>) {
    emitter.emit(
        ServiceProvider.weatherClient.updateSubscription(
            action = "add",
            areas = areas
        ).data ?: false
    )
}

/*
 * Immutable value pairing a location id with an alert id.
 */
package app.alarm

data class PushAreaAlarm(
    val locationId: String,
    val alertId: String
)

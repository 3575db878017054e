package com.solmevia.weather.model

import androidx.annotation.Keep

/**
 * A weather alarm of an area, under the server's names; [timezone] is the area's zone, in which
 * [start_time] and [end_time] are read.
 */
@Keep
data class AlarmInfo(
    var location_id: Int = 0,
    var alert_id: String? = "",
    var type: String? = "",
    var level: String? = "",
    var description: String? = "",
    var start_time: String? = "",
    var end_time: String? = "",
    var title: String? = "",
    var source: String? = "",
    var timezone: String? = "",
)

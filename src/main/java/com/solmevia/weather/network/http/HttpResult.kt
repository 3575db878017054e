package com.solmevia.weather.network.http

import androidx.annotation.Keep

/**
 * The weather server's envelope: [server_time] in epoch seconds and the answer in [data].
 */
@Keep
data class HttpResult<T>(
    val data: T?,
    val server_time: Long,
)

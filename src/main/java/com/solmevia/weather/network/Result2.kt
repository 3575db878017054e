package com.solmevia.weather.network

/**
 * 数据网络请求封装
 */
sealed interface Result2<out T> {
    data class Success<T>(val data: T) : Result2<T>

    /**
     * The cause may be null.
     */
    data class Error(val exception: Throwable? = null) : Result2<Nothing>

    /**
     * Shared singleton.
     */
    object Loading : Result2<Nothing>
}

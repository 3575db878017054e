/*
 * The states a network load passes through: Loading, then either a Success with data or an Error
 * with its cause.
 */
package com.solmevia.weather.network

/**
 * 数据网络请求封装
 */
sealed interface LoadResult<out T> {
    data class Success<T>(val data: T) : LoadResult<T>

    /**
     * The cause may be null.
     */
    data class Error(val exception: Throwable? = null) : LoadResult<Nothing>

    /**
     * Shared singleton.
     */
    object Loading : LoadResult<Nothing>
}

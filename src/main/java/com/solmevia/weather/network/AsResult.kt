/*
 * Wraps each upstream value in LoadResult.Success and puts Loading before it. catch comes last, so
 * a failure in the upstream, map or onStart becomes one final Error.
 */
package com.solmevia.weather.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Loading is emitted first. An upstream exception ends the flow with one Error.
 */
fun <T> Flow<T>.asResult(): Flow<LoadResult<T>> {
    return this.map<T, LoadResult<T>> {
        LoadResult.Success(it)
    }.onStart {
        emit(LoadResult.Loading)
    }.catch {
        emit(LoadResult.Error(it))
    }
}

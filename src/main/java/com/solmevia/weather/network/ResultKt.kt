package com.solmevia.weather.network

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * Loading is emitted first. An upstream exception ends the flow with one Error.
 */
fun <T> Flow<T>.asResult(): Flow<Result2<T>> {
    return this.map<T, Result2<T>> {
        Result2.Success(it)
    }.onStart {
        emit(Result2.Loading)
    }.catch {
        emit(Result2.Error(it))
    }
}

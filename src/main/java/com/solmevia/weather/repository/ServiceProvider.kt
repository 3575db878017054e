/*
 * Exposes the weather server's calls as cold flows. Each builder hands its collector to a helper,
 * so nothing is requested until the flow is collected, and every collection repeats the request.
 * Failures end differently in each flow. getWeatherInfo emits a failed Result and loadWeatherInfo
 * an Error. searchCity emits nothing after logging. The subscription flows log and emit false.
 */
package com.solmevia.weather.repository

import app.logging.Logger
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.network.LoadResult
import com.solmevia.weather.network.WeatherClient
import com.solmevia.weather.network.asResult
import common.CommonInterceptor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import request.RequestParamsFactory
import search.SearchResult

/**
 * The weather server's data as flows: an area's weather, city search and alert subscriptions.
 */
object ServiceProvider {
    private const val TAG = "ServiceProvider"

    /**
     * The provider is set before the client is built, so the interceptor already adds the common
     * parameters to the first request. Because of lazy, this happens once, on the first access.
     */
    val weatherClient: WeatherClient by lazy {
        // Every request carries the app's common parameters.
        CommonInterceptor.paramsProvider = RequestParamsFactory()
        WeatherClient()
    }

    /** Name endings of the provinces and regions a search leaves out. */
    val suffixes: Iterable<String> = listOf("省", "自治区", "特别行政区")

    /** The area's weather once; a failure or a server answer without data is a failed Result. */
    fun getWeatherInfo(areaInfo: AreaInfo): Flow<Result<WeatherInfo>> =
        flow { fetchAllWeatherNow(areaInfo, this) }
            .map { if (it != null) Result.success(it) else Result.failure(IllegalStateException("no weather data")) }
            .catch { emit(Result.failure(it)) }

    /** The area's weather with its loading and error states. */
    fun loadWeatherInfo(areaInfo: AreaInfo): Flow<LoadResult<WeatherInfo?>> =
        flow { fetchAllWeatherNow(areaInfo, this) }.asResult()

    /** The places matching [query] whose path holds [fullName]; nothing on failure. */
    fun searchCity(query: String, fullName: String): Flow<List<SearchResult>> =
        flow { fetchSearchResult(query, fullName, this) }
            .catch { Logger.logErrorFormatted(TAG, "search failed: ${it.message}") }

    /**
     * Adds alert subscriptions for the given location ids and emits the answer, or false once a
     * failure has been logged.
     */
    fun subscribe(areas: ArrayList<String>): Flow<Boolean> =
        flow { subscribeAreas(areas, this) }.catch { onSubscriptionError(it) }

    fun unsubscribe(areas: ArrayList<String>): Flow<Boolean> =
        flow { unsubscribeAreas(areas, this) }.catch { onSubscriptionError(it) }

    /**
     * Drops every subscription of this device; like the other two, it emits false after a failure.
     */
    fun unsubscribeAll(): Flow<Boolean> =
        flow { unsubscribeAll(this) }.catch { onSubscriptionError(it) }

    /**
     * Shared by the three subscription flows, so a thrown error and a refusal both reach
     * collectors as false.
     */
    private suspend fun kotlinx.coroutines.flow.FlowCollector<Boolean>.onSubscriptionError(error: Throwable) {
        Logger.logErrorFormatted(TAG, "subscription failed: ${error.message}")
        emit(false)
    }
}

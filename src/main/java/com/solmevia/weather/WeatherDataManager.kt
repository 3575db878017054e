package com.solmevia.weather

import androidx.preference.PreferenceManager
import app.logging.Logger
import com.google.gson.Gson
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.network.Result2
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow

object WeatherDataManager {
    private val areaInfoChannel = Channel<AreaInfo>(Channel.BUFFERED)
    private val customAreasChannel = Channel<Boolean>(Channel.BUFFERED)

    /**
     * Conflated, so only the newest location result is kept and an unread older one is dropped.
     */
    private val locationResultChannel = Channel<Boolean>(Channel.CONFLATED)

    private val locationWeatherChannel = Channel<MutableMap<String, WeatherInfo>>(Channel.BUFFERED)

    fun subscribe(idList: List<String>) {
    }

    fun unsubscribe(idList: List<String>) {
    }

    class AreaListToken : s1.a_2<List<AreaInfo>>()

    private suspend fun handleLocationEnable(available: Boolean) {
        locationResultChannel.send(available)
    }

    /**
     * Failure reports the same scroll mode as onLocationSuccessDone and then reloads the last
     * location.
     */
    private suspend fun onLocationFail() {
        Logger.logErrorFormatted("WeatherDataManager", "onLocationFail")
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeSecond)
        loadWeatherWithLastLocation()
    }

    private suspend fun onLocationLoaded(areaInfo: AreaInfo) {
        // Set before sending, so receivers of areaInfoChannel already see the new
        // locationAreaInfo.
        AreaManager.locationAreaInfo = areaInfo
        areaInfoChannel.send(areaInfo)
        doLoadWeatherInfo(
            areaInfo
        )
    }

    private val locationWeatherMap: MutableMap<String, WeatherInfo> = mutableMapOf()
    fun getIsAgreePrivacy(): Flow<Boolean> = flow { emit(storage.getIsAgreePrivacy().first()) }

    private suspend fun onLocationSuccess(areaInfo: AreaInfo) {
        Logger.logDebug("WeatherDataManager", "Location success")
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeFirst)
        storage.saveLocationAreaInfo(Gson().toJson(areaInfo))
    }

    private suspend fun onLocationSuccessDone() {
        sendLocationResult(WeatherInfoHostFragment.ScrollMode.ScrollModeSecond)
        loadWeatherWithLastLocation()
    }

    /**
     * 加载天气信息
     */
    private suspend fun doLoadWeatherInfo(areaInfo: AreaInfo) {
        weatherRepo.loadWeatherInfo(areaInfo)
            .collect {
                if (it is Result2.Error) {
                    Logger.logErrorFormatted("WeatherDataManager", "[doLoadWeatherInfo] error = ${it.error}")
                    customAreasChannel.send(false)
                    return@collect
                } else if (it !is Result2.Success) {
                    return@collect
                }
                val weatherInfo = it.data

                // Null data still reports true to customAreasChannel, but nothing is stored.
                if (weatherInfo == null) {
                    customAreasChannel.send(true)
                    return@collect
                }
                Logger.logDebug("WeatherDataManager", "load weather success")
                // "location" holds the weather of the current location
                if (!areaInfo.isLocation()) {
                    // A saved city can be the current location too, so the "location" entry is
                    // refreshed only when its id matches.
                    if (locationWeatherMap["location"]?.locationId == weatherInfo.locationId) {
                        locationWeatherMap["location"] = weatherInfo
                    }
                } else {
                    Logger.logDebug("WeatherDataManager", "load location weather success")

                    // Subscriptions move only when the location id changes. An empty previous id
                    // is not unsubscribed.
                    if (AreaManager.locationId != weatherInfo.locationId) {
                        val lastLocationId = AreaManager.locationId

                        Logger.logDebug("WeatherDataManager", "Unsubscribe id = $lastLocationId")
                        if (lastLocationId.isNotEmpty()) {
                            unsubscribe(arrayListOf(lastLocationId))
                        }

                        AreaManager.locationId = weatherInfo.locationId

                        // If the key was never set, this defaults to !useBaseFunc.
                        val weatherAlarmTurnState = PreferenceManager.getDefaultSharedPreferences(
                            WeatherApplication.getAppContext()
                        ).getBoolean("city_weather_warning_notification", !useBaseFunc)

                        if (weatherAlarmTurnState) {
                            subscribe(arrayListOf(weatherInfo.locationId))
                        }
                    }

                    saveCacheWeatherInfo(weatherInfo)
                    notifyAppWidgetViewDataChanged(WeatherApplication.getAppContext())
                    locationWeatherMap["location"] = weatherInfo
                }
                // Location weather ends up under both "location" and its own id.
                locationWeatherMap[weatherInfo.locationId] = weatherInfo
                // The same mutable map instance is sent every time, so receivers see later writes
                // to it.
                locationWeatherChannel.send(locationWeatherMap)
                customAreasChannel.send(true)
            }
    }

}

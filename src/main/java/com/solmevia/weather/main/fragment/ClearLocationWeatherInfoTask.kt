/*
 * Clears the cached weather on the IO dispatcher by saving null, then notifies the app widgets, so
 * the notification always follows the emptied cache.
 */
package com.solmevia.weather.main.fragment

import app.logging.Logger
import com.solmevia.weather.WeatherApplication
import com.solmevia.weather.WeatherDataManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearLocationWeatherInfoTask() = withContext(Dispatchers.IO) {
    Logger.logDebug("WeatherInfoHostFragment", "clear locationWeatherInfo")
    WeatherDataManager.saveCacheWeatherInfo(null)
    WeatherDataManager.notifyAppWidgetViewDataChanged(WeatherApplication.appContext)
}

/*
 * Reads the setting again on every access of baseUrl, so a changed value applies to clients built
 * after the change. A value without a trailing slash gets one, so relative endpoint paths resolve
 * under it. For example, a value ending "api" becomes "api/".
 */
package com.solmevia.weather.network.config

import android.provider.Settings
import com.solmevia.weather.WeatherApplication

/**
 * Where the weather server is: the URL in the Settings.Secure key `sky_weather_server`, read the
 * way the server environment `sky_ota_env` is read. While it is unset the requests go to a
 * reserved name that never resolves, so they fail as offline.
 */
object ApiUrls {
    private const val SERVER_SETTING = "sky_weather_server"
    private const val UNSET_URL = "http://weather.invalid/"

    val baseUrl: String
        get() {
            val url = Settings.Secure.getString(WeatherApplication.appContext.contentResolver, SERVER_SETTING)
            return if (url.isNullOrEmpty()) UNSET_URL else if (url.endsWith("/")) url else "$url/"
        }
}

package com.solmevia.weather

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import kotlinx.coroutines.launch
import app.logging.Logger

class WeatherContentProvider : ContentProvider() {
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
    override fun onCreate(): Boolean {
        uriMatcher.addURI(AUTHORITY, "privacy/update", 1)
        uriMatcher.addURI(AUTHORITY, "change_weather_type/update", 2)
        uriMatcher.addURI(AUTHORITY, "change_location/update", 3)
        uriMatcher.addURI(AUTHORITY, "change_weather_info/update", 4)
        uriMatcher.addURI(AUTHORITY, "fail_location/update", 5)
        uriMatcher.addURI(AUTHORITY, "location_timeout/update", 6)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        val matchCode = uriMatcher.match(uri)
        when (matchCode) {
            1 -> {
                val agreePrivacy: Boolean = values?.getAsBoolean("agree_privacy") ?: false
                Logger.logInfo(
                    TAG,
                    "update uri = $uri agree_privacy = $agreePrivacy",
                )

                WeatherApplication.applicationScope.launch {
                    DataStorePreferenceStorage().saveAgreePrivacyPolicy(agreePrivacy)
                }
            }

            2 -> {
                val code: String = values?.getAsString("code") ?: ""
                val time: String = values?.getAsString("time") ?: ""
                Logger.logDebug(
                    TAG,
                    "code = $code time = $time",
                )
                com.google.gson.internal.DebugOverrides.weatherCode = code
                com.google.gson.internal.DebugOverrides.dayOrNight = time
            }

            3 -> {
                val location: String = values?.getAsString("location") ?: ""
                Logger.logDebug(
                    TAG,
                    "location = $location",
                )
                com.google.gson.internal.DebugOverrides.locationName = location
            }

            4 -> {
                val weatherInfo: String = values?.getAsString("weather_info") ?: ""
                Logger.logDebug(
                    TAG,
                    "weatherInfo = $weatherInfo",
                )
                com.google.gson.internal.DebugOverrides.weatherJson = weatherInfo
            }

            5 -> {
                val failLocation: Boolean = values?.getAsBoolean("fail_location") ?: false
                Logger.logDebug(
                    TAG,
                    "fail_location -> $failLocation",
                )
                com.google.gson.internal.DebugOverrides.failLocation = failLocation
            }

            6 -> {
                val long: Long = values?.getAsLong("location_timeout") ?: 0
                Logger.logDebug(
                    TAG,
                    "location_timeout -> $long",
                )
                com.google.gson.internal.DebugOverrides.locationTimeoutMs = long
            }
            else -> {

            }
        }
        return 0
    }

    companion object {
        private val TAG = WeatherContentProvider::class.java.simpleName
        private const val AUTHORITY = "com.solmevia.weather.WeatherContentProvider"
    }
}

/*
 * Wraps one Preferences DataStore in typed getters and suspend setters. Reads are Flows that emit
 * again whenever any stored preference changes, and flags read as false while unset.
 * getCacheWeatherInfo instead returns the single value stored now. Every instance reaches the same
 * file through the application context.
 */
package com.solmevia.weather.data.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.solmevia.weather.WeatherApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate hands back one DataStore for this name. DataStore allows only one active instance
 * per file, so the same file must not be opened another way.
 */
private val Context.weatherDataStore: DataStore<Preferences> by preferencesDataStore(name = "weather_preferences")

/**
 * The app's stored state (consent, saved areas, the location and its cached weather, flags), in
 * one DataStore shared by every instance.
 */
class DataStorePreferenceStorage {

    // A getter rather than a stored field, so construction needs no Context; each access goes
    // through WeatherApplication.appContext.
    private val dataStore: DataStore<Preferences>
        get() = WeatherApplication.appContext.weatherDataStore

    // Emits null while the key is absent, and emits again after any edit to the store, even one to
    // another key.
    private fun <T> read(key: Preferences.Key<T>): Flow<T?> = dataStore.data.map { it[key] }

    private suspend fun <T> write(key: Preferences.Key<T>, value: T) {
        // edit applies the change atomically and suspends until it has been written.
        dataStore.edit { it[key] = value }
    }

    /** null until the user has answered the consent dialog. */
    fun getIsAgreePrivacy(): Flow<Boolean?> = read(AGREE_PRIVACY)

    suspend fun saveAgreePrivacyPolicy(agree: Boolean) = write(AGREE_PRIVACY, agree)

    // An unset flag reads as false, so this flow never emits null.
    fun getUseBaseFunc(): Flow<Boolean> = read(USE_BASE_FUNC).map { it ?: false }

    suspend fun saveUseBaseFunc(use: Boolean) = write(USE_BASE_FUNC, use)

    /** The saved cities as a JSON list of AreaInfo. */
    fun getCustomAreas(): Flow<String?> = read(CUSTOM_AREAS)

    suspend fun saveCustomAreas(json: String) = write(CUSTOM_AREAS, json)

    /** The last location as an AreaInfo JSON. */
    fun getLocationAreaInfo(): Flow<String?> = read(LOCATION_AREA_INFO)

    suspend fun saveLocationAreaInfo(json: String) = write(LOCATION_AREA_INFO, json)

    /** The location's last weather as a WeatherInfo JSON, "" when there is none; the widgets draw it. */
    suspend fun getCacheWeatherInfo(): String = read(CACHE_WEATHER_INFO).first() ?: ""

    suspend fun saveCacheWeatherInfo(json: String) = write(CACHE_WEATHER_INFO, json)

    suspend fun saveLatestRequestWeatherTime(time: Long) = write(LATEST_REQUEST_WEATHER_TIME, time)

    fun getUserHasScrollToTop(): Flow<Boolean> = read(USER_HAS_SCROLL_TO_TOP).map { it ?: false }

    // Can only set the flag; this class never sets it back to false.
    suspend fun saveUserHasScrollToTopBoolean() = write(USER_HAS_SCROLL_TO_TOP, true)

    fun isAlreadyRemoveAllCityAlarm(): Flow<Boolean> = read(REMOVED_ALL_CITY_ALARM).map { it ?: false }

    suspend fun recordAlreadyRemoveCityAlarm() = write(REMOVED_ALL_CITY_ALARM, true)

    private companion object {
        // These key names are what is stored on disk, so renaming one loses the value already
        // saved under the old name.
        val AGREE_PRIVACY = booleanPreferencesKey("agree_privacy")
        val USE_BASE_FUNC = booleanPreferencesKey("use_base_func")
        val CUSTOM_AREAS = stringPreferencesKey("custom_areas")
        val LOCATION_AREA_INFO = stringPreferencesKey("location_area_info")
        val CACHE_WEATHER_INFO = stringPreferencesKey("cache_weather_info")
        val LATEST_REQUEST_WEATHER_TIME = longPreferencesKey("latest_request_weather_time")
        val USER_HAS_SCROLL_TO_TOP = booleanPreferencesKey("user_has_scroll_to_top")
        val REMOVED_ALL_CITY_ALARM = booleanPreferencesKey("removed_all_city_alarm")
    }
}

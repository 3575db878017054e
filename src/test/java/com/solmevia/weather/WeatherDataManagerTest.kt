/*
 * Tests WeatherDataManager end to end against the loopback weather server: location results, saved
 * cities, alarm subscriptions, the network error path and the cached location weather. Each test
 * triggers the manager and reads what it emits through awaitValue, or polls server state such as
 * subscriptions through awaitTrue. Weather maps key saved cities by id and the located place by
 * "location". WeatherServerTest clears storage, singletons and overrides around every test, so
 * each starts as a fresh install.
 */
package com.solmevia.weather

import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.weather.model.WeatherInfo
import com.solmevia.weather.network.LoadResult
import com.solmevia.weather.repository.ServiceProvider
import java.io.IOException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.withTimeout
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import com.solmevia.weather.manage.AreaManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WeatherDataManagerTest : WeatherServerTest() {

    @Test
    fun locationResultLoadsThatPlacesWeather() {
        // The coordinates reach the server as latitude and longitude, and the answer's id becomes
        // the location id.
        val map = awaitValue(WeatherDataManager.locationWeatherFlow, {
            WeatherDataManager.onLocationSuccess(LocationInfo("Lisboa", "Baixa", 38.71, -9.14))
        }) { it["location"] != null }
        val weather = map["location"]!!
        println("location weather: ${weather.locationArea} ${weather.locationId} ${weather.temperature}°C type ${weather.weatherType}, " +
                "${weather.hourlyList?.size} hours, ${weather.dailyList?.size} days, request ${server.lastQuery("weather/all")}")
        assertEquals("PT1001", weather.locationId)
        assertEquals("{latitude:38.71,longitude:-9.14}", server.lastQuery("weather/all")!!["location"])
        // AreaManager.locationId follows the located place's id.
        assertEquals("PT1001", AreaManager.locationId)
        // The 24 h cache is what the widgets draw.
        awaitTrue { runBlocking { storage.getCacheWeatherInfo() }.contains("\"locationId\":\"PT1001\"") }
        // Subscriptions are kept per DEVICE_ID, the push id the requests carry.
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("PT1001") }
        // A move to another place moves the alert subscription with it.
        WeatherDataManager.onLocationSuccess(LocationInfo("Porto", "Ribeira", 41.14, -8.61))
        // The Porto coordinates resolve to PT1002, which replaces PT1001 in the set rather than
        // joining it.
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("PT1002") }
    }

    @Test
    fun savedCitiesLoadTheirWeather() {
        // loadCustomAreas reads the cities back in the order they were stored.
        runBlocking { storage.saveCustomAreas(Gson().toJson(listOf(city("NO2001", "Oslo"), city("AU4001", "Sydney")))) }
        val areas = awaitValue(WeatherDataManager.areasFlow, { WeatherDataManager.loadCustomAreas() })
        assertEquals(listOf("NO2001", "AU4001"), areas.map { it.id })
        // The cities load separately, so the map may first emit with one key; the predicate waits
        // for both.
        val map = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadAllWeatherInfo() }) {
            it.keys.containsAll(listOf("NO2001", "AU4001"))
        }
        map.values.forEach { println("saved city: ${it.locationArea} ${it.temperature}°C ${it.name}, alarms ${it.alarms?.map { a -> a.title }}") }
        assertEquals("Oslo", map["NO2001"]!!.locationArea)
        // The timezone comes from the server's answer, not from AreaInfo.
        assertEquals("Australia/Sydney", map["AU4001"]!!.timezone)
        // withTimeout stops a missing emission from hanging the test.
        assertTrue(runBlocking { withTimeout(10_000) { WeatherDataManager.customAreasFlow.first() } })
    }

    @Test
    fun subscriptionsFollowTheSettingAndTheBasicFunctionsFlag() {
        // Setting cities subscribes each city id for this device.
        WeatherDataManager.setCustomAreas(arrayListOf(city("NO2001", "Oslo"), city("AU4001", "Sydney")))
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("NO2001", "AU4001") }
        WeatherDataManager.unsubscribe(arrayListOf("NO2001"))
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("AU4001") }
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit() writes at once, so the next setCustomAreas already finds the warning setting
        // off and empties the subscriptions.
        prefs.edit().putBoolean("city_weather_warning_notification", false).commit()
        WeatherDataManager.setCustomAreas(arrayListOf(city("AU4001", "Sydney")))
        awaitTrue { server.subscriptions(DEVICE_ID).isEmpty() }
        // Waiting on areasFlow makes sure the add has finished while the setting is still off.
        awaitValue(WeatherDataManager.areasFlow, { WeatherDataManager.addArea(city("PT1002", "Porto")) })
        prefs.edit().remove("city_weather_warning_notification").commit()
        WeatherDataManager.addArea(city("PT1001", "Lisbon"))
        // Only PT1001 is expected, so Porto's add while the setting was off left no subscription.
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("PT1001") }
        WeatherDataManager.unsubscribeAll()
        awaitTrue { server.subscriptions(DEVICE_ID).isEmpty() }
        println("subscription request: ${server.lastQuery("alarm/subscription")}")

        // Basic-functions mode is read back from storage at start; with the setting unset it stops subscribing.
        WeatherDataManager.useBaseFunc(true)
        awaitTrue { runBlocking { storage.getUseBaseFunc().first() } }
        WeatherDataManager.useBaseFunc = false
        runBlocking { WeatherDataManager.preLoadCacheLocationWeatherInfo() }
        assertTrue(WeatherDataManager.useBaseFunc)
        // Counts the manager's "[subscribe]" log lines, so a skipped call shows as an unchanged
        // count.
        val subscribeCalls = { ShadowLog.getLogsForTag("WeatherDataManager").count { it.msg == "[subscribe]" } }
        val calls = subscribeCalls()
        awaitValue(WeatherDataManager.areasFlow, { WeatherDataManager.addArea(city("IS3001", "Reykjavik")) })
        // An unchanged count means basic-functions mode made no subscribe call for the added city.
        assertEquals(calls, subscribeCalls())
    }

    @Test
    fun stoppedServerGivesTheErrorPath() {
        runBlocking {
            // Consent, one saved city and a fresh cached location weather are stored before the
            // server stops, so the activity has something to show offline.
            storage.saveAgreePrivacyPolicy(true)
            storage.saveCustomAreas(Gson().toJson(listOf(city("NO2001", "Oslo"))))
            WeatherDataManager.saveCacheWeatherInfo(WeatherInfo("14").apply {
                locationId = "PT1001"; locationArea = "Lisbon"; serverTime = System.currentTimeMillis()
            })
        }
        server.stop()
        // toList collects the whole load flow, which ends after the error.
        val results = runBlocking { withTimeout(10_000) { ServiceProvider.loadWeatherInfo(city("NO2001", "Oslo")).toList() } }
        println("server stopped: $results")
        // The flow emits Loading first, then an Error wrapping an IOException.
        assertEquals(LoadResult.Loading, results[0])
        assertTrue((results[1] as LoadResult.Error).exception is IOException)

        // The app shows the cached location weather, and the offline banner once the saved city fails to load.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val host = controller.get().supportFragmentManager.findFragmentByTag("WeatherInfoHostFragment") as WeatherInfoHostFragment
            // Two pages: the cached location weather and the saved city.
            awaitTrue { host.pagerAdapter?.itemCount == 2 }
            // The second page is the saved city whose load fails, which raises the offline banner.
            host.binding.pager.setCurrentItem(1, false)
            awaitTrue { host.unusualMode == WeatherInfoHostFragment.UnusualMode.NetworkUnavailableState }
            println("offline banner: ${host.binding.unusualBanner.name.text}")
        } finally {
            // Its collectors would otherwise keep taking the single-reader flows' values in later tests.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun cachedLocationWeatherGivesWayToTheNetwork() {
        // Stamped 25 hours back, past the 24 h cache window.
        val dayOld = WeatherInfo("3").apply { locationId = "PT1001"; locationArea = "Home"; serverTime = System.currentTimeMillis() - 25 * 3600_000L }
        runBlocking { WeatherDataManager.saveCacheWeatherInfo(dayOld) }
        WeatherDataManager.loadCacheLocationWeatherInfo()
        val oslo = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadWeatherInfo(city("NO2001", "Oslo")) })
        // With no "location" key, the stale cache never entered the map.
        assertEquals(setOf("NO2001"), oslo.keys)

        val fresh = WeatherInfo("3").apply { locationId = "PT1001"; locationArea = "Home"; serverTime = System.currentTimeMillis() }
        runBlocking { WeatherDataManager.saveCacheWeatherInfo(fresh) }
        // A cache stamped now is inside the 24 h window and emits under "location".
        val cached = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadCacheLocationWeatherInfo() })
        assertEquals("Home", cached["location"]!!.locationArea)
        // Loading the cache also sets AreaManager.locationArea from it.
        assertEquals("Home", AreaManager.locationArea!!.locationName)
        // A saved city that is the located place refreshes the location's entry too.
        val merged = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadWeatherInfo(city("PT1001", "Lisbon")) }) {
            it.containsKey("PT1001")
        }
        // PT1001 is the located id, so its fresh load also replaces the "location" entry, turning
        // Home into Lisbon.
        assertEquals("Lisbon", merged["location"]!!.locationArea)
    }
}

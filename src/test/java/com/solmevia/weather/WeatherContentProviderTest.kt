/*
 * Tests WeatherContentProvider's update hooks, which outside tools reach through the content
 * resolver with the hook name in the URI path. Each hook writes consent into storage or an
 * override into DebugOverrides, and the test sees the effect only in what the next weather or
 * location load emits on WeatherDataManager's flows. WeatherServerTest.reset clears the overrides
 * before and after each test, so a hook set here never shapes another test.
 */
package com.solmevia.weather

import android.net.Uri
import android.os.Bundle
import androidx.core.content.contentValuesOf
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.ScrollMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The update hooks outside tools call, each seen in what the next load does. */
@RunWith(RobolectricTestRunner::class)
class WeatherContentProviderTest : WeatherServerTest() {

    private fun update(hook: String, vararg values: Pair<String, Any?>) {
        RuntimeEnvironment.getApplication().contentResolver.update(
            Uri.parse("content://com.solmevia.weather.WeatherContentProvider/$hook/update"), contentValuesOf(*values), null, null
        )
    }

    /**
     * Waits until the PT1001 entry satisfies check, so earlier emissions that fail it are skipped.
     */
    private fun loadLisbon(check: (com.solmevia.weather.model.WeatherInfo) -> Boolean) =
        awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadWeatherInfo(city("PT1001", "Lisbon")) }) {
            // A missing entry gives null, which is not true, so the wait goes on.
            it["PT1001"]?.let(check) == true
        }["PT1001"]!!

    @Test
    fun privacyHookStoresTheConsent() {
        update("privacy", "agree_privacy" to true)
        // Each value is polled rather than read once, so a store that lands a little later still
        // passes.
        awaitTrue { runBlocking { WeatherDataManager.getIsAgreePrivacy().first() } == true }
        update("privacy", "agree_privacy" to false)
        awaitTrue { runBlocking { WeatherDataManager.getIsAgreePrivacy().first() } == false }
    }

    @Test
    fun weatherHooksOverrideTheNextLoad() {
        // time "1" makes the next load report night, and "0" below makes it day.
        update("change_weather_type", "code" to "13", "time" to "1")
        val rainyNight = loadLisbon { it.weatherType == 7 }
        assertTrue(rainyNight.isNight)
        // Without a code the server's own code counts again.
        update("change_weather_type", "time" to "0")
        // Waiting on daytime alone lets the served type be whatever the server sends.
        val served = loadLisbon { !it.isNight }
        println("change_weather_type: rain at night, then the server's type ${served.weatherType} by day")

        // A full JSON answer replaces the server's; its location id X1 becomes the map key instead
        // of PT1001.
        update("change_weather_info", "weather_info" to """{"location":{"id":"X1","name":"Testville","timezone":"UTC"},"now":{"temperature":"-40","code":"25"}}""")
        val mock = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadWeatherInfo(city("PT1001", "Lisbon")) }) {
            it["X1"] != null
        }["X1"]!!
        assertEquals("Testville" to "-40", mock.locationArea to mock.temperature)
        // weatherType is derived from the code in the injected JSON, not taken from the server.
        assertEquals(15, mock.weatherType)
    }

    @Test
    fun locationHooksChangeTheNextLocation() {
        // The named place replaces the coordinates in the next location query.
        update("change_location", "location" to "Oslo")
        val map = awaitValue(WeatherDataManager.locationWeatherFlow, {
            WeatherDataManager.onLocationSuccess(LocationInfo("Lisboa", "Baixa", 38.71, -9.14))
        }) { it["location"] != null }
        assertEquals("NO2001", map["location"]!!.locationId)
        // The server receives the city name instead of latitude and longitude.
        assertEquals("{city:Oslo}", server.lastQuery("weather/all")!!["location"])

        update("fail_location", "fail_location" to true)
        val located = Bundle().apply { putParcelable("SKY_LOCATION_DATA", LocationInfo("Lisboa", "Baixa", 38.71, -9.14)) }
        // With fail_location set, even a result carrying location data leads the request flow past
        // ScrollModeFirst, and the test expects ScrollModeSecond.
        assertEquals(ScrollMode.ScrollModeSecond, awaitValue(WeatherDataManager.locationRequestFlow, {
            SkyLocationHelper.receiveBaiduLocation(1, located)
        }) { it != ScrollMode.ScrollModeFirst })

        // An answer stops the request's timeout; a request nobody answers times out after the set time.
        update("location_timeout", "location_timeout" to 300L)
        // requestLocation starts the 300 ms timeout; the answer just after must cancel it.
        WeatherDataManager.requestLocation(true)
        WeatherDataManager.onLocationSuccess(LocationInfo("Lisboa", "Baixa", 38.71, -9.14))
        // Sleeping twice the timeout shows that no timeout fired for the answered request.
        Thread.sleep(600)
        assertTrue(ShadowLog.getLogsForTag("WeatherDataManager").none { it.msg == "onLocationTimeout" })
        val modes = ArrayList<ScrollMode>()
        // Modes are recorded until ScrollModeThird arrives, so finding ScrollModeFourth among them
        // shows it came first for the unanswered request.
        awaitValue(WeatherDataManager.locationRequestFlow, { WeatherDataManager.requestLocation(true) }) { modes.add(it); it == ScrollMode.ScrollModeThird }
        assertTrue(ScrollMode.ScrollModeFourth in modes)
        println("location_timeout: modes $modes")
    }
}

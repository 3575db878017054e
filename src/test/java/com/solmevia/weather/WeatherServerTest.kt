/*
 * Base for every test here: each test gets its own weather server on loopback, whose URL is
 * written to the secure setting the app reads, and a push host provider registered under its
 * authority. startServer then swaps a new WeatherClient into ServiceProvider's lazy so requests
 * reach this server, and reset wipes singletons, debug overrides and the DataStore. awaitValue
 * waits on a flow value after a trigger; awaitTrue polls while the main looper runs. JUnit runs
 * this @Before before a subclass's own and this @After after it.
 */
package com.solmevia.weather

import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import com.google.gson.internal.DebugOverrides
import com.sky.push.host.PushHostProvider
import com.solmevia.weather.data.datastore.DataStorePreferenceStorage
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AreaInfo
import com.solmevia.weather.network.WeatherClient
import com.solmevia.weather.network.http.SkyRetrofitManager
import com.solmevia.weather.repository.ServiceProvider
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weatherserver.WeatherServer

/**
 * Starts the weather server stand-in on loopback for each test, points the app's server setting
 * at it, installs the push host stand-in (the device's push id), and resets the app's singletons
 * that hold state.
 */
abstract class WeatherServerTest {
    /**
     * A new server each test, so lateinit until startServer runs.
     */
    lateinit var server: WeatherServer
    /**
     * Tests use it to arrange and read the app's stored state directly.
     */
    val storage = DataStorePreferenceStorage()

    @Before
    fun startServer() {
        server = WeatherServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Written first so the client built below picks up this server's URL.
        Settings.Secure.putString(app.contentResolver, "sky_weather_server", server.baseUrl())
        Robolectric.setupContentProvider(PushHostProvider::class.java, "com.sky.push")
        // The client keeps the URL it was built with; build it again for this server.
        ServiceProvider.weatherClient
        // Emptied so the services it holds are built again for this server.
        SkyRetrofitManager.syncServices.clear()
        // A by-lazy property in an object is backed by a static weatherClient$delegate field; the
        // lazy's _value field holds the built client.
        val lazy = ServiceProvider::class.java.getDeclaredField("weatherClient\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, WeatherClient())
        reset()
    }

    @After
    fun stopServer() {
        server.stop()
        // Work still running fails at once without the server; let it end before the next test.
        Thread.sleep(100)
        reset()
    }

    /** Clears what the app keeps between starts, as a fresh process with wiped data would find it. */
    protected fun reset() {
        // Every override goes back to none, so a hook set by one test never shapes the next.
        DebugOverrides.weatherCode = null
        DebugOverrides.dayOrNight = null
        DebugOverrides.locationName = null
        DebugOverrides.weatherJson = null
        DebugOverrides.failLocation = false
        DebugOverrides.locationTimeoutMs = 0
        // AreaManager and WeatherDataManager are process-wide objects whose state outlives a test
        // unless reset here.
        AreaManager.customAreas = mutableListOf()
        AreaManager.locationArea = null
        AreaManager.locationId = ""
        WeatherDataManager.locationWeatherMap.clear()
        WeatherDataManager.useBaseFunc = false
        // A test may replace the listener; this puts WeatherDataManager back as the receiver of
        // location results.
        SkyLocationHelper.locationListener = WeatherDataManager
        // getWeatherDataStore is a private top-level function in that file, so it is found on the
        // file's Kt class and invoked with the application as its argument.
        val getStore = Class.forName("com.solmevia.weather.data.datastore.DataStorePreferenceStorageKt")
            .declaredMethods.first { it.name == "getWeatherDataStore" }.apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val dataStore = getStore.invoke(null, RuntimeEnvironment.getApplication()) as DataStore<Preferences>
        runBlocking {
            dataStore.edit { it.clear() }
            // Passing null empties the cached weather as well.
            WeatherDataManager.saveCacheWeatherInfo(null)
            // Drop results left unread in the single-reader channels.
            withTimeoutOrNull(20) { WeatherDataManager.customAreasFlow.first() }
            withTimeoutOrNull(20) { WeatherDataManager.locationRequestFlow.first() }
        }
    }

    /** Subscribes to [flow], runs [trigger], and waits up to 10 s for a value matching [predicate]. */
    fun <T> awaitValue(flow: Flow<T>, trigger: () -> Unit, predicate: (T) -> Boolean = { true }): T = runBlocking {
        // UNDISPATCHED starts collecting on this thread at once, so the collector is already
        // waiting when trigger runs and cannot miss what it emits.
        val value = async(start = CoroutineStart.UNDISPATCHED) { withTimeout(10_000) { flow.first(predicate) } }
        trigger()
        // await rethrows the timeout when nothing matches within 10 s.
        value.await()
    }

    /** Waits up to 10 s for [condition], running the main thread's posted work meanwhile. */
    fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            // Unlike MainScreenTest.until, idle() runs only work already due and never moves the
            // looper clock forward.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * locationName and mainName both take the given name.
     */
    fun city(id: String, name: String) = AreaInfo(id, locationName = name, mainName = name)

    companion object {
        /** The push id the push host gave this device, which requests carry. */
        val DEVICE_ID: String
            get() = RuntimeEnvironment.getApplication().contentResolver
                .call(Uri.parse("content://com.sky.push"), "getDeviceID", null, null)!!.getString("deviceID")!!
    }
}

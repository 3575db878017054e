/*
 * Drives the 2x2 and 4x2 weather widgets through Robolectric's shadow AppWidgetManager and checks
 * what each size draws, which periodic WorkManager jobs exist, and how the providers answer host,
 * launcher and system broadcasts. setUp installs a synchronous test WorkManager, grants fine
 * location, records privacy consent and zeroes SkyLocationHelper.lastLocationTime, so a later
 * value above zero can only come from a location request made in that test. Each widget test
 * starts with createBoth, then reads text, drawable resource ids and hourly cells back from the
 * host's current views through the small helpers. The worker test builds WeatherWorker directly
 * and needs no widgets.
 */
package com.solmevia.weather.appwidget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.Gson
import com.solmevia.location.pub.data.LocationInfo
import com.solmevia.weather.MainActivity
import com.solmevia.weather.R
import com.solmevia.weather.SkyLocationHelper
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.WeatherServerTest
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AlarmInfo
import com.solmevia.weather.model.HourlyInfo
import com.solmevia.weather.model.WeatherInfo
import java.util.Calendar
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.WeatherHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Both widget sizes as the widget host drives them, the refresh work and the environment broadcasts. */
@RunWith(RobolectricTestRunner::class)
class AppWidgetProviderTest : WeatherServerTest() {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow creates the widgets, hands out each widget's provider instance and keeps the view
     * each widget was last drawn into, which every read below goes through.
     */
    private val host = shadowOf(AppWidgetManager.getInstance(app))
    /**
     * The unique work names are the providers' TAG values, one per widget size, so each size's job
     * can be looked up and checked on its own.
     */
    private val sizes = listOf(AppWidget2x2Provider.TAG, AppWidget4x2Provider.TAG)

    @Before
    fun setUp() {
        // With the synchronous executor, enqueue and cancel calls take effect on the calling
        // thread, so work states can be read straight after a broadcast without waiting.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        runBlocking { storage.saveAgreePrivacyPolicy(true) }
        // Zeroed so that each test's later check lastLocationTime > 0 proves a location request
        // happened during that test, not an earlier one.
        SkyLocationHelper.lastLocationTime = 0
        // Each update is applied to a fresh view, so a drawing on the worker thread is seen whole.
        host.alwaysRecreateViewsDuringUpdate = true
    }

    /**
     * Returns the ids in the order small, large, which the tests destructure.
     */
    private fun createBoth(): List<Int> {
        val small = host.createWidget(AppWidget2x2Provider::class.java, R.layout.appwidget_2x2)
        val large = host.createWidget(AppWidget4x2Provider::class.java, R.layout.appwidget_4x2)
        // The shadow enables only the first provider class; a device enables each size's first widget.
        host.getAppWidgetProviderFor(large).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED))
        return listOf(small, large)
    }

    /**
     * The safe calls give null when the current layout has no view with that id, which the
     * no-alarm check relies on.
     */
    private fun text(widget: Int, id: Int) = host.getViewFor(widget).findViewById<TextView>(id)?.text?.toString()
    /**
     * Maps a drawable back to the resource id Robolectric recorded when it was created; a null
     * drawable gives 0, so a missing icon compares as 0.
     */
    private fun res(d: Drawable?) = d?.let { shadowOf(it).createdFromResId } ?: 0
    private fun hourly(widget: Int) = host.getViewFor(widget).findViewById<ViewGroup>(R.id.hourly_layout)
    /**
     * Reads each hourly cell's time label in child order, so index 0 is the leftmost cell,
     * expected to be "Now".
     */
    private fun cells(widget: Int) = (0 until hourly(widget).childCount).map {
        hourly(widget).getChildAt(it).findViewById<TextView>(R.id.time).text.toString()
    }
    /**
     * Lists the state of every work item under one unique name; after a cancel and a reschedule
     * the list can hold more than one, hence the membership checks.
     */
    private fun states(name: String) = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().map { it.state }
    /**
     * The broadcast is limited to this package, and the main looper is idled so the receivers have
     * run before the caller asserts.
     */
    private fun broadcast(action: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Checks four texts in the order city, temperature, weather name and high/low, the last built
     * as in the layout: high 18 and low 11 must read "18° / 11°". The icon and background must be
     * the resource ids that WeatherHelpers picks for the same weather type and night flag.
     */
    private fun assertDrawn(widget: Int, w: WeatherInfo) {
        val view = host.getViewFor(widget)
        assertEquals(listOf(w.locationArea, w.temperature, w.name, "${w.highTemperature}° / ${w.lowTemperature}°"),
            listOf(R.id.city, R.id.temperature, R.id.weather_name, R.id.high_and_low_temperature).map { text(widget, it) })
        assertEquals(WeatherHelpers.weatherIcon(w.weatherType, w.isNight), res(view.findViewById<ImageView>(R.id.icon).drawable))
        assertEquals(WeatherHelpers.widgetBackground(w.weatherType, w.isNight), res(view.background))
    }

    @Test
    fun widgetsShowThePlaceholderThenTheLocatedWeatherAndOpenTheApp() {
        val (small, large) = createBoth()
        // Before any weather is cached, both sizes draw the placeholder.
        awaitTrue { text(small, R.id.city) == "No location" && text(large, R.id.city) == "No location" }
        assertEquals(listOf("--", "Solmevia Weather", "H --° / L --°"),
            listOf(R.id.temperature, R.id.weather_name, R.id.high_and_low_temperature).map { text(small, it) })
        assertNull(host.getViewFor(small).findViewById<ImageView>(R.id.icon).drawable)
        // The large widget keeps six hourly cells even with no data, each showing its no-data
        // marker.
        assertEquals(6, hourly(large).childCount)
        assertTrue((0 until 6).all { hourly(large).getChildAt(it).findViewById<View>(R.id.not_data).visibility == View.VISIBLE })
        // Enabling each size schedules its own unique periodic work: 15 minutes, with a network.
        for (name in sizes) {
            val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()
            assertEquals(WorkInfo.State.ENQUEUED, work.state)
            assertEquals(15 * 60_000L, work.periodicityInfo!!.repeatIntervalMillis)
            assertEquals(NetworkType.CONNECTED, work.constraints.requiredNetworkType)
        }

        // The launcher's refresh (sent to one size here: a package-wide one reaches both, and each asks) asks for the
        // location; its answer loads the place from the server and redraws both.
        host.getAppWidgetProviderFor(small).onReceive(app, Intent("com.solmevia.launcher.widget_update"))
        // A non-zero request time shows the refresh asked for a location.
        awaitTrue { SkyLocationHelper.lastLocationTime > 0 }
        // Answers the request directly; the widgets then show the server's place name, "Lisbon",
        // not the located "Lisboa".
        WeatherDataManager.onLocationSuccess(LocationInfo("Lisboa", "Baixa", 38.71, -9.14))
        awaitTrue { text(small, R.id.city) == "Lisbon" && text(large, R.id.city) == "Lisbon" }
        // The load leaves its result in the cache as JSON, which is read back as the expected
        // weather.
        val lisbon = Gson().fromJson(runBlocking { storage.getCacheWeatherInfo() }, WeatherInfo::class.java)
        println("widgets: ${lisbon.locationArea} ${lisbon.temperature}° ${lisbon.name} type ${lisbon.weatherType}, cells ${cells(large)}")
        assertDrawn(small, lisbon)
        assertDrawn(large, lisbon)
        // Lisbon's weather puts no alarm text on the small widget.
        assertNull(text(small, R.id.alarmTv))
        assertEquals(6, cells(large).size)
        assertEquals("Now", cells(large)[0])

        // Tapping the widget must open MainActivity in a new task that replaces any existing one,
        // which the two flags together require.
        host.getViewFor(small).performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, started.flags)

        // The host disables a size once its last widget is removed: that size's work is cancelled.
        host.getAppWidgetProviderFor(small).onReceive(app, Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
        // Only the small size's job is cancelled; the large size keeps its own.
        assertEquals(listOf(WorkInfo.State.CANCELLED), states(AppWidget2x2Provider.TAG))
        assertEquals(listOf(WorkInfo.State.ENQUEUED), states(AppWidget4x2Provider.TAG))
    }

    @Test
    fun environmentBroadcastsRedrawResetAndReload() {
        val (small, large) = createBoth()
        // Loads Oslo and waits until the location weather flow's map holds NO2001, then takes that
        // entry as the expected weather.
        val oslo = awaitValue(WeatherDataManager.locationWeatherFlow, { WeatherDataManager.loadWeatherInfo(city("NO2001", "Oslo")) }) {
            "NO2001" in it
        }["NO2001"]!!
        // Saved as the cache that the widgets redraw from on the time broadcast.
        runBlocking { WeatherDataManager.saveCacheWeatherInfo(oslo) }
        // TIME_SET redraws both from the cache; with an alarm the alarm layouts show the first one and its level.
        broadcast(Intent.ACTION_TIME_CHANGED)
        awaitTrue { text(small, R.id.alarmTv) == "Slippery roads" && text(large, R.id.alarmTv) == "Slippery roads" }
        for (widget in listOf(small, large)) {
            assertDrawn(widget, oslo)
            val alarm = host.getViewFor(widget).findViewById<TextView>(R.id.alarmTv)
            // Index 0 of compoundDrawables is the left drawable, where the alarm level icon is
            // placed; Oslo's alarm gives the yellow one.
            assertEquals(R.drawable.ic_alarm_yellow, res(alarm.compoundDrawables[0]))
        }
        assertEquals(6, hourly(large).childCount)

        // The launcher cleaned this app's data: placeholder widgets and the work started again.
        WorkManager.getInstance(app).cancelAllWork()
        // The extra names this app's package as the one whose data was cleaned.
        app.sendBroadcast(Intent("com.solmevia.launcher.package_data_clean").putExtra("data_clean_package", app.packageName))
        awaitTrue { text(small, R.id.city) == "No location" && text(large, R.id.city) == "No location" }
        sizes.forEach { assertTrue(WorkInfo.State.ENQUEUED in states(it)) }

        // LOCALE_CHANGED redraws, locates again and reloads every area.
        AreaManager.customAreas = mutableListOf(city("PT1002", "Porto"))
        // Porto is saved before the broadcast, so seeing PT1002 in the flow shows every saved area
        // was reloaded.
        val reloaded = awaitValue(WeatherDataManager.locationWeatherFlow, { broadcast(Intent.ACTION_LOCALE_CHANGED) }) { "PT1002" in it }
        // The widgets redraw from the cache, which still holds Oslo.
        awaitTrue { text(small, R.id.city) == "Oslo" && text(large, R.id.city) == "Oslo" }
        assertTrue(SkyLocationHelper.lastLocationTime > 0)
        println("locale changed: widgets redrawn (${text(small, R.id.city)}), location requested, reloaded ${reloaded.keys}")
        // Ends the test by answering the location request the locale change made.
        WeatherDataManager.onLocationFail()
    }

    @Test
    fun fewHoursUnknownAlarmLevelAndBadCache() {
        val (small, large) = createBoth()
        // Three hours are built one hour apart from now, the first labelled with the current hour:
        // at 14:05 the labels are "14:00", "23:00" and "00:00".
        val now = System.currentTimeMillis()
        val thisHour = "%02d:00".format(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
        val hours = listOf(thisHour, "23:00", "00:00").mapIndexed { i, t -> HourlyInfo(t, now + i * 3600_000L, "UTC", 3, "1$i") }
        runBlocking {
            // The cached weather carries an alarm whose level "purple" matches no level icon.
            WeatherDataManager.saveCacheWeatherInfo(WeatherInfo("12").apply {
                locationArea = "Testville"; serverTime = now; hourlyList = hours; alarms = listOf(AlarmInfo(level = "purple", title = "Odd"))
            })
        }
        broadcast(Intent.ACTION_TIME_CHANGED)
        awaitTrue { text(large, R.id.city) == "Testville" && text(small, R.id.city) == "Testville" }
        // The current hour gives way to "Now": three cells from three hours.
        println("few hours: cells ${cells(large)}")
        // Three hours give three cells; the six-cell layout is not padded when there is data.
        assertEquals(3, cells(large).size)
        assertEquals("Now", cells(large)[0])
        // An unknown alarm level shows the alarm without a level icon.
        val alarm = host.getViewFor(small).findViewById<TextView>(R.id.alarmTv)
        assertEquals("Odd", alarm.text.toString())
        assertTrue(alarm.compoundDrawables.all { it == null })

        // An unreadable cache draws the placeholder.
        runBlocking { storage.saveCacheWeatherInfo("{not json") }
        broadcast(Intent.ACTION_TIME_CHANGED)
        awaitTrue { text(small, R.id.city) == "No location" && text(large, R.id.temperature) == "--" }
    }

    @Test
    fun workerRequestsTheLocationAndRetriesOnFailure() {
        // With the permission granted, one run succeeds and leaves a location request behind.
        assertEquals(ListenableWorker.Result.success(), runBlocking { TestListenableWorkerBuilder<WeatherWorker>(app).build().doWork() })
        assertTrue(SkyLocationHelper.lastLocationTime > 0)
        WeatherDataManager.onLocationFail()
        // This context throws on every permission check, so the worker's run fails at that point.
        val broken = object : ContextWrapper(app) {
            override fun checkPermission(permission: String, pid: Int, uid: Int): Int = throw SecurityException("no access")
        }
        // Attempt 9 still retries and attempt 10 fails, so the worker's retry limit lies between
        // them.
        val retried = runBlocking { TestListenableWorkerBuilder<WeatherWorker>(broken).setRunAttemptCount(9).build().doWork() }
        val failed = runBlocking { TestListenableWorkerBuilder<WeatherWorker>(broken).setRunAttemptCount(10).build().doWork() }
        println("worker: $retried at attempt 9, $failed at attempt 10")
        assertEquals(ListenableWorker.Result.retry(), retried)
        assertEquals(ListenableWorker.Result.failure(), failed)
    }
}

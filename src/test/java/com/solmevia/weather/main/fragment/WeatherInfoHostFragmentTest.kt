/*
 * Tests the main screen's weather pager: one page per area, with the header, background, location
 * pin, alarm and air panels, pull-down and the unusual-state banner all following the page or the
 * data state. Each test starts as a returning user located in Lisbon with Oslo and Sydney saved,
 * so the pager holds three pages and the located place is keyed "location" in
 * WeatherDataManager.locationWeatherMap. The expected background colours are computed with
 * AppUtils from the same weather type and night flag as the page, then compared with the host's
 * root gradient. State changes are pushed through WeatherDataManager's handlers, and the test
 * waits with until for the host's unusualMode or views to match.
 */
package com.solmevia.weather.main.fragment

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.util.AppUtils
import com.solmevia.skydesign.bottompanel.SkyBottomPanelDialog
import com.solmevia.weather.MainActivity
import com.solmevia.weather.MainScreenTest
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.ScrollMode
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import com.solmevia.weather.manage.AreaManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherInfoHostFragmentTest : MainScreenTest() {

    /**
     * Weather by area id, with "location" for the located place; null until that area has loaded.
     */
    private fun info(id: String) = WeatherDataManager.locationWeatherMap[id]

    /**
     * The gradient expected for an area, built from its weather type and night flag.
     */
    private fun backgroundOf(id: String) = info(id)!!.let { AppUtils.createGradientDrawable(it.weatherType, it.isNight).colors!!.toList() }

    private fun android.app.Dialog.label(id: Int) = findViewById<TextView>(id)!!.text.toString()

    /**
     * The colours actually set on the host's root background, compared with the expected ones.
     */
    private fun background() = (host.binding.root.background as GradientDrawable).colors!!.toList()

    /** A returning user in Lisbon with two saved cities. */
    private fun startInLisbon() {
        locate(38.72, -9.14, "Lisboa")
        returningUser(city("NO2001", "Oslo"), city("AU4001", "Sydney"))
        start()
        // Three pages means the location page plus the two saved cities.
        until { host.pagerAdapter!!.itemCount == 3 && title() == "Lisbon" && info("location") != null }
    }

    private fun showPage(position: Int, id: String, title: String) {
        host.binding.pager.setCurrentItem(position, false)
        // Waits until the header title matches and the page for that area has its weather, since
        // both follow the page change asynchronously.
        until { title() == title && pages().any { it.areaInfo?.id == id && it.weatherInfo != null } }
    }

    @Test
    fun eachAreaHasAPageThatTheHeaderAndBackgroundFollow() {
        startInLisbon()
        val lisbon = info("location")!!
        until { background() == backgroundOf("location") }
        with(page("location").binding) {
            assertEquals(lisbon.temperature, temperature.text)
            // The weather name line is the weather name, a space, then the full air quality
            // string.
            assertEquals(lisbon.name + " " + app.getString(R.string.full_air_quality_1), weatherName.text)
            assertEquals(app.getString(R.string.high_temperature, lisbon.highTemperature), highTemperature.text)
            // "Now" and the coming hours; the days; sunrise and sunset; air; the other card.
            assertTrue(rvHourly.adapter!!.itemCount >= 24)
            assertEquals(lisbon.dailyList!!.size, layoutDaily.rvDaily.adapter!!.itemCount)
            assertEquals(View.VISIBLE, layoutSunRiseAndSet.root.visibility)
            assertEquals(lisbon.airQuality.toString(), layoutAir.quality.text)
            // The percent sign comes before the number, so humidity 64 reads "%64".
            assertEquals("%${lisbon.humidity}", layoutOther.humidity.text)

            // Each click on the daily button toggles the list height, first to the maximum and
            // then back to the minimum; each step waits until the animation has stopped before
            // reading the height.
            val heights = listOf(R.dimen.max_fifteen_days_height, R.dimen.min_fifteen_days_height).map {
                layoutDaily.btnDaily.performClick()
                until { layoutDaily.rvDaily.layoutParams.height == app.resources.getDimensionPixelSize(it) && !layoutDaily.startText.animPlaying }
                layoutDaily.rvDaily.layoutParams.height
            }
            println("Lisbon page: ${temperature.text}° ${weatherName.text} ${highTemperature.text}/${lowTemperature.text}, " +
                    "${rvHourly.adapter!!.itemCount} hours, ${layoutDaily.rvDaily.adapter!!.itemCount} days (list $heights px), " +
                    "AQI ${layoutAir.quality.text}, humidity ${layoutOther.humidity.text}; header AQI \"${host.binding.includeAqiTitle.tvLabel.text}\"")
        }

        // The pin stays on the location page when the network comes back; a city page has none.
        WeatherDataManager.handleNetworkAvailable(false)
        // Going offline and back checks the pin is still shown on the location page afterwards.
        until { host.unusualMode == UnusualMode.NetworkUnavailableState }
        WeatherDataManager.handleNetworkAvailable(true)
        until { host.unusualMode == UnusualMode.NoneState }
        assertEquals(View.VISIBLE, host.binding.locationIcon.visibility)
        showPage(1, "NO2001", "Oslo")
        assertEquals(View.GONE, host.binding.locationIcon.visibility)
        // Showing a page also makes its area the selected one.
        assertEquals("NO2001", AreaManager.selectedArea.id)
        until { background() == backgroundOf("NO2001") }
        assertEquals("Slippery roads", page("NO2001").binding.cityAlarm.alarmTv1.text)

        // select_position 2 is the third page, Sydney.
        newIntent(Intent(app, MainActivity::class.java).putExtra("select_position", 2))
        until { host.binding.pager.currentItem == 2 && title() == "Sydney" }

        // Pulling the page down moves the header down with it.
        val pull = page("AU4001").binding.overScrollView
        val t = SystemClock.uptimeMillis()
        // The press starts at y 400; each move adds a batched sample 20 px further, so the last
        // move ends at 600, 200 px below the press.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300f, 400f, 0))
        for (i in 1..10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300f, 380f + 20 * i, 0).apply { addBatch(t, 300f, 400f + 20 * i, 1f, 1f, 0) })
        }
        // The header moves down once the page reports a positive overscroll offset.
        until { host.binding.frame.translationY > 0 }
        val pulled = host.binding.frame.translationY
        // Let go: the page springs back and the header with it (to the last positive offset the page reports).
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300f, 600f, 0))
        // Back within a pixel of the rest position once the spring-back has finished.
        until { host.binding.frame.translationY <= 1f }
        println("pages ${pages().map { it.areaInfo?.id }}; Oslo header, background and alarm row followed; select_position 2 -> ${title()}; " +
                "pull -> header down $pulled px, release -> ${host.binding.frame.translationY} px")
    }

    @Test
    fun alarmRowAndPushAlertOpenTheAlarmPanel() {
        startInLisbon()
        showPage(1, "NO2001", "Oslo")
        val oslo = page("NO2001")
        // Tapping the alarm row opens the page's alarm panel for that alarm.
        oslo.binding.cityAlarm.alarmTv1.performClick()
        val panel = oslo.alarmDialog!!
        assertTrue(panel.isShowing)
        assertEquals("Slippery roads", panel.label(R.id.alarm_name))
        panel.findViewById<View>(R.id.close_btn)!!.performClick()
        until { !panel.isShowing }

        // A push message's intent opens its alarm on that city's page.
        host.binding.pager.setCurrentItem(0, false)
        val alertId = info("NO2001")!!.alarms!![0].alert_id
        // The push payload names the city and alert by id, as a JSON string under key_app_data.
        newIntent(Intent(app, MainActivity::class.java)
            .putExtra("key_app_data", """{"location_id":"NO2001","alert_id":"$alertId"}""").putExtra("select_position", 1))
        // The panel must be a new one, not the one closed before, and it must be showing.
        until { oslo.alarmDialog !== panel && oslo.alarmDialog?.isShowing == true }
        println("row -> panel \"${panel.label(R.id.alarm_name)}\"; push $alertId -> panel shown, pending ${MainActivity.pendingAlertInfo}")
    }

    @Test
    fun airQualityCardOpensItsPanel() {
        startInLisbon()
        // Waits until the pages exist and the air card is shown, since only a visible card can
        // take the click.
        until { pages().isNotEmpty() && page("location").binding.layoutAir.root.visibility == View.VISIBLE }
        page("location").binding.layoutAir.root.performClick()
        val panel = page("location").detailDialog as SkyBottomPanelDialog
        assertTrue(panel.isShowing)
        val pm25 = panel.label(R.id.pm25)
        // The panel's PM2.5 text must match the located weather's value.
        assertEquals(info("location")!!.pm25.toString(), pm25)
        println("AQI card -> panel AQI ${panel.label(R.id.quality)} ${panel.label(R.id.level)}, PM2.5 $pm25")
    }

    @Test
    fun unusualStatesShowTheirBannerAndItsButtonsIntent() {
        startInLisbon()
        val banner = host.binding.unusualBanner
        val shown = mutableListOf<String>()
        // Runs a trigger, waits for the given mode, and, if the banner shows its action button,
        // clicks it and captures the activity intent it starts; every banner is recorded as "name
        // -> action".
        val show = { send: () -> Unit, mode: UnusualMode ->
            send()
            until { host.unusualMode == mode }
            val intent = if (banner.action.visibility == View.VISIBLE) nextStarted { banner.action.performClick() } else null
            shown += "${banner.name.text} -> ${intent?.action}"
            intent
        }
        // The offline banner opens the Wi-Fi settings.
        assertEquals("android.settings.WIFI_SETTINGS", show({ WeatherDataManager.handleNetworkAvailable(false) }, UnusualMode.NetworkUnavailableState)!!.action)
        WeatherDataManager.handleNetworkAvailable(true)
        until { host.unusualMode == UnusualMode.NoneState }
        // The shadow location manager is switched off as well, so the system state matches the
        // disabled-location event.
        shadowOf(locationManager).setLocationEnabled(false)
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, show({ WeatherDataManager.handleLocationEnable(false) }, UnusualMode.LocationDisabledState)!!.action)
        // The permission banner opens this app's details screen, addressed by a package: URI.
        val details = show({ WeatherDataManager.handleHasLocationPermission(false) }, UnusualMode.PermissionDeniedState)!!
        assertEquals("package:${app.packageName}", details.dataString)
        // The location error banner is recorded, but no intent is required of it.
        show({ WeatherDataManager.sendLocationResult(ScrollMode.ScrollModeSecond) }, UnusualMode.LocationErrorState)
        println("banners: $shown")
        // Four banners, one per state.
        assertEquals(4, shown.size)
    }

    @Test
    fun unusualStateChoiceFollowsItsPrecedence() {
        startInLisbon()
        shadowOf(locationManager).setLocationEnabled(false)
        // Each step is paired with the mode expected afterwards; the order matters, as each step
        // builds on the state the ones before it left.
        val steps = listOf<Pair<() -> Unit, UnusualMode>>(
            { WeatherDataManager.handleNetworkAvailable(false) } to UnusualMode.NetworkUnavailableState,
            // Offline stays first: location off and a granted permission leave it.
            { WeatherDataManager.handleLocationEnable(false) } to UnusualMode.NetworkUnavailableState,
            { WeatherDataManager.handleHasLocationPermission(true) } to UnusualMode.NetworkUnavailableState,
            // Back online with location off and location weather shown.
            { WeatherDataManager.handleNetworkAvailable(true) } to UnusualMode.LocationDisabledState,
            { WeatherDataManager.handleLocationEnable(true) } to UnusualMode.NoneState,
            { WeatherDataManager.sendLocationResult(ScrollMode.ScrollModeThird) } to UnusualMode.LocationErrorState,
            { WeatherDataManager.sendLocationResult(ScrollMode.ScrollModeFirst) } to UnusualMode.NoneState,
            // A city that fails to load while the location has weather.
            { server.stop(); WeatherDataManager.loadWeatherInfo(city("NO2001", "Oslo")) } to UnusualMode.NetworkUnavailableState,
        )
        val modes = steps.map { (step, expected) ->
            step()
            val end = System.currentTimeMillis() + 500
            // The wait lasts at least 500 ms and ends only when the mode matches after that time,
            // so a state that holds only briefly fails the test.
            until { host.unusualMode == expected && System.currentTimeMillis() > end }
            host.unusualMode
        }
        println("unusual-state choice: $modes")
        // Every step must end in its expected mode.
        assertEquals(steps.map { it.second }, modes)
    }
}

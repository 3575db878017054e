/*
 * Drives MainActivity through start-up and user flows, using MainScreenTest's helpers and its
 * shared app, activity, host, storage and server. The tests cover the environment setting and
 * cache at application start, the consent dialogs, the location permission request, location being
 * off, network loss and return, and alert intent parsing. Work runs on background threads, so each
 * check polls with until or awaitTrue instead of asserting once. Most tests print a one-line
 * summary of what they saw.
 */
package com.solmevia.weather

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.bumptech.glide.AppEnvironment
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment.UnusualMode
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.WeatherInfo
import config.ServerConfig
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : MainScreenTest() {

    @Test
    fun appStartReadsTheEnvironmentPreloadsTheCacheStartsPushThenShowsTheWeatherScreen() {
        // Written before onCreate, and the assertion below expects serverEnv to be stg afterwards.
        Settings.Secure.putString(app.contentResolver, "sky_ota_env", "stg")
        // A cached weather for location PT1001 is saved before start, so AreaManager.locationId
        // later shows that the cache was preloaded.
        runBlocking { WeatherDataManager.saveCacheWeatherInfo(WeatherInfo("14").apply { locationId = "PT1001" }) }
        try {
            // Android's start of the process, now that the other apps are installed.
            (app as WeatherApplication).onCreate()
            assertEquals("stg", AppEnvironment.serverEnv)
        } finally {
            // Set back to prod even when the assertion fails, because serverEnv is static and
            // later tests would otherwise start in stg.
            AppEnvironment.serverEnv = "prod"
        }
        // The server key follows the stg environment chosen above.
        assertEquals("YOUR_STG_SERVER_KEY", ServerConfig.serverKey!!.key)
        awaitTrue { AreaManager.locationId == "PT1001" }
        // After onCreate, the push host preference holds exactly this app's package.
        val apps = app.getSharedPreferences("sky_push_host", Context.MODE_PRIVATE).getStringSet("apps", emptySet())
        assertEquals(setOf(app.packageName), apps)

        start()
        assertTrue(WeatherApplication.activityList.contains(activity))
        // Before consent, the pager has one page and the privacy dialog is on top.
        assertEquals(1, host.pagerAdapter!!.itemCount)
        assertEquals(activity.getString(R.string.privacy_dialog_title), dialog().text(R.id.dialogTitle))
        println("env stg, key ${ServerConfig.serverKey!!.key}, cached location ${AreaManager.locationId}, push apps $apps, " +
                "${activity.javaClass.simpleName} hosts ${host.javaClass.simpleName} with ${host.pagerAdapter!!.itemCount} page")
    }

    @Test
    fun agreeLoadsTheWeatherAndIsStoredSoTheNextStartSkipsTheDialog() {
        locate(38.72, -9.14, "Lisboa")
        grantLocation()
        start()
        val consent = dialog()
        // Agreeing closes the dialog and starts the load, and until waits for the page's title and
        // temperature.
        consent.click(R.id.dialogPositiveButton)
        assertFalse(consent.isShowing)
        until { title() == "Lisbon" && page("location").binding.temperature.text.isNotEmpty() }
        assertEquals(true, stored())
        println("agree: stored ${stored()}, location page ${title()} ${page("location").binding.temperature.text}°")

        // The second start has the consent stored, so there is one page and no dialog showing.
        start()
        until { host.pagerAdapter!!.itemCount == 1 && title() == "Lisbon" }
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun disagreeOffersBasicFunctionsAgreeExitAndCancel() {
        // Each button of the second dialog does what its listener class says.
        val expected = listOf(
            "consent true, basic functions true, finishing false",
            "consent true, basic functions false, finishing false",
            "consent false, basic functions false, finishing true",
            "consent false, basic functions false, finishing true")
        // 0 stands for cancelling instead of pressing a button. Each round starts as a new user
        // with basic functions off, and the consent is cleared after it.
        val outcomes = listOf(R.id.dialogNeutralButton, R.id.dialogPositiveButton, R.id.dialogNegativeButton, 0).mapIndexed { i, button ->
            runBlocking { storage.saveUseBaseFunc(false) }
            start()
            // Declining the privacy dialog brings up a second dialog, whose neutral button reads
            // use basic functions.
            dialog().click(R.id.dialogNegativeButton)
            val second = dialog()
            assertEquals(activity.getString(R.string.use_base_func), second.text(R.id.dialogNeutralButton))
            if (button == 0) second.cancel() else second.click(button)
            val outcome = { "consent ${stored()}, basic functions ${runBlocking { storage.getUseBaseFunc().first() }}, finishing ${activity.isFinishing}" }
            // Polls for up to 3 s for the expected outcome, then records whatever it is, so the
            // single assertEquals at the end shows all four rounds.
            val end = System.currentTimeMillis() + 3000
            while (outcome() != expected[i] && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
            outcome().also { runBlocking { storage.saveAgreePrivacyPolicy(false) } }
        }
        println("second dialog: basic functions -> ${outcomes[0]}; agree -> ${outcomes[1]}; exit -> ${outcomes[2]}; cancel -> ${outcomes[3]}")
        assertEquals(expected, outcomes)
    }

    @Test
    fun permissionIsRequestedADenialShowsTheBlockedDialogAndBackAllowsANewRequest() {
        locate(59.91, 10.75, "Oslo")
        runBlocking { storage.saveAgreePrivacyPolicy(true) }
        start()
        until { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // 1001 is the request code this activity uses, and results under other codes are ignored
        // below.
        assertEquals(1001, request.requestCode)
        // A fine-location grant alone counts as a denial.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        val blocked = dialog()
        assertEquals(activity.getString(R.string.location_permission_blocked_dialog_message), blocked.text(R.id.dialogMessage))
        blocked.click(R.id.dialogPositiveButton)
        // No new request until back is pressed; another request code is not this activity's.
        activity.requestLocation(false)
        activity.onRequestPermissionsResult(7, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        shadowOf(Looper.getMainLooper()).idle()
        // The same request object means neither requestLocation nor the code-7 result asked again.
        // The blocked dialog is closed as well.
        assertEquals(request, shadowOf(activity).lastRequestedPermission)
        assertFalse(blocked.isShowing)
        // Back allows a new request, and the identity check waits for a different request object.
        activity.onBackPressed()
        activity.requestLocation(false)
        until { shadowOf(activity).lastRequestedPermission !== request }

        grantLocation()
        // A coarse grant loads the weather for the located place.
        activity.onRequestPermissionsResult(1001, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        until { WeatherDataManager.locationWeatherMap["location"]?.locationArea == "Oslo" }
        println("request ${request.requestCode} ${request.requestedPermissions.toList()}, denial -> \"${blocked.text(R.id.dialogMessage)}\", " +
                "after back a new request, coarse grant -> location weather ${WeatherDataManager.locationWeatherMap["location"]!!.locationArea}")
    }

    @Test
    fun locationOffShowsItsPromptAndAProviderChangeRefreshes() {
        // Location is turned off before start, so the location page shows its not-available
        // prompt.
        shadowOf(locationManager).setLocationEnabled(false)
        locate(-33.87, 151.21, "Sydney")
        returningUser()
        start()
        val prompt = { page("location").binding.layoutLocationNotAvailable }
        until { pages().isNotEmpty() && prompt().root.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.not_location_open), prompt().name.text)
        prompt().action.performClick()
        // The prompt's action opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).nextStartedActivity.action)

        shadowOf(locationManager).setLocationEnabled(true)
        // Enabling location and broadcasting PROVIDERS_CHANGED_ACTION refreshes the page: the
        // title becomes Sydney and the prompt is hidden.
        app.sendBroadcast(Intent(LocationManager.PROVIDERS_CHANGED_ACTION))
        until { title() == "Sydney" && prompt().root.visibility == View.GONE }
        println("location off: \"${prompt().name.text}\" -> ${Settings.ACTION_LOCATION_SOURCE_SETTINGS}; provider change -> ${title()} " +
                "${page("location").binding.temperature.text}°")
    }

    @Test
    fun networkLossShowsOfflineAndItsReturnReloads() {
        locate(38.72, -9.14, "Lisboa")
        returningUser()
        start()
        until { WeatherDataManager.locationWeatherMap.containsKey("location") }
        val network = activity.getSystemService(android.net.ConnectivityManager::class.java).activeNetwork!!
        // On registering, the callback hears of the network it already has: skipped.
        activity.networkCallback.onAvailable(network)
        // onLost puts the host in NetworkUnavailableState, and the offline banner's text is kept
        // for the summary.
        activity.networkCallback.onLost(network)
        until { host.unusualMode == UnusualMode.NetworkUnavailableState }
        val offline = host.binding.unusualBanner.name.text
        // The last weather/all query is kept by reference, and the !== check waits for a new query
        // after the network returns.
        val request = server.lastQuery("weather/all")
        activity.networkCallback.onAvailable(network)
        until { host.unusualMode == UnusualMode.NoneState && server.lastQuery("weather/all") !== request }
        println("lost -> \"$offline\"; available -> banner gone, weather asked again for ${server.lastQuery("weather/all")!!["location"]}")
    }

    @Test
    fun offlineStartShowsTheBannerWithItsWifiButton() {
        locate(38.72, -9.14, "Lisboa")
        returningUser()
        val connectivity = app.getSystemService(android.net.ConnectivityManager::class.java)
        // The network is taken before the active network info is cleared, so onAvailable can be
        // given it later.
        val network = connectivity.activeNetwork!!
        // With no active network info at start, the activity starts offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        start()
        until { host.unusualMode == UnusualMode.NetworkUnavailableState }
        // The banner's action opens the Wi-Fi settings.
        assertEquals("android.settings.WIFI_SETTINGS", nextStarted { host.binding.unusualBanner.action.performClick() }!!.action)
        println("offline start -> \"${host.binding.unusualBanner.name.text}\" [${host.binding.unusualBanner.action.text}]")
        activity.networkCallback.onAvailable(network)
        until { host.unusualMode == UnusualMode.NoneState }
    }

    @Test
    fun alertPayloadIsParsedAndABrokenOneLeavesEmptyIds() {
        // pendingAlertInfo is static, so it is cleared before each parse to keep a leftover value
        // from showing up as a result.
        val parse = { json: String? ->
            MainActivity.pendingAlertInfo = null
            MainActivity.parseAlertIntent(Intent().putExtra("key_app_data", json))
            MainActivity.pendingAlertInfo?.let { "${it.locationId}/${it.alertId}" }
        }
        val results = listOf(null, "", """{"location_id":"NO2001","alert_id":"a1"}""", """{"location_id":"NO2001"}""", "[1]", "{broken")
            .map(parse)
        println("parseAlertIntent: $results")
        // Null or empty data sets no info, and valid JSON gives both ids. A missing alert_id
        // leaves that id empty. A JSON array or broken JSON still sets info, with both ids empty.
        assertEquals(listOf(null, null, "NO2001/a1", "NO2001/", "/", "/"), results)
        // Cleared so the static value does not reach other tests.
        MainActivity.pendingAlertInfo = null
    }
}

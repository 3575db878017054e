/*
 * Base for tests that drive MainActivity the way a user meets it. JUnit runs WeatherServerTest's
 * setup first, then installHosts resets the location service's process-wide state, hands the hosts
 * to MsCoreManager and turns location on. A test arranges the device with locate, grantLocation or
 * returningUser before calling start, which builds an activity and appends its controller, so
 * activity, host and newIntent always act on the latest start. until, dialog, click, pages and
 * title then read the screen while the main looper runs posted work, and endActivities destroys
 * every started activity afterwards.
 */
package com.solmevia.weather

import android.Manifest
import android.content.Intent
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.solmevia.location.apiimpl.SkyLocationImpl
import com.solmevia.mscoreclientsdk.MsCoreManager
import com.solmevia.mscoreclientsdk.apiimpl.MsCoreLocationServiceImpl
import com.solmevia.skyranger.StandInHosts
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import com.solmevia.weather.model.AreaInfo
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * MainActivity started as a user meets it: the stand-in apps installed, the weather server on
 * loopback, location on. Helpers set the device's place and a returning user's stored state.
 */
abstract class MainScreenTest : WeatherServerTest() {
    /**
     * Every controller start built, in order; endActivities walks all of them so no activity
     * outlives the test.
     */
    private val controllers = ArrayList<ActivityController<MainActivity>>()
    val app get() = RuntimeEnvironment.getApplication()
    /**
     * Throws NoSuchElementException if read before any start, since last() has nothing to return.
     */
    val activity: MainActivity get() = controllers.last().get()
    /**
     * The cast throws if no fragment holds that tag yet, so read this only after the activity has
     * set up its host.
     */
    val host get() = activity.supportFragmentManager.findFragmentByTag("WeatherInfoHostFragment") as WeatherInfoHostFragment
    val locationManager: LocationManager get() = app.getSystemService(LocationManager::class.java)

    @Before
    fun installHosts() {
        // Clearing first means MsCoreManager.initialize meets no host or callback left over from
        // an earlier test.
        forgetLocationService()
        MsCoreManager.initialize(StandInHosts.installForMsCore())
        // Zeroed so no earlier test's location time carries into this one.
        SkyLocationHelper.lastLocationTime = 0
        shadowOf(locationManager).setLocationEnabled(true)
    }

    @After
    fun endActivities() {
        // Their collectors would otherwise take the single-reader flows' values in later tests.
        controllers.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        forgetLocationService()
    }

    /** The location service as a process that has not reached it: no host, no callback given. */
    private fun forgetLocationService() {
        MsCoreLocationServiceImpl.instance.skyLocation = null
        // callbackAdded is private, so reflection sets it back to false on the shared instance.
        MsCoreLocationServiceImpl::class.java.getDeclaredField("callbackAdded").apply { isAccessible = true }
            .setBoolean(MsCoreLocationServiceImpl.instance, false)
        SkyLocationHelper.initialized = false
    }

    /** The device is at [lat], [lng], which the geocoder names [place]. */
    fun locate(lat: Double, lng: Double, place: String) {
        // Both the last known GPS location and the geocoder's answer are set, so a lookup finds
        // the coordinates and a locality name.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; time = System.currentTimeMillis() })
        // Every reverse lookup on that geocoder returns one Address whose only set field is
        // locality.
        shadowOf(SkyLocationImpl.geocoder(app)).setFromLocation(listOf(Address(Locale.ROOT).apply { locality = place }))
    }

    fun grantLocation() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)

    /** A user who agreed and allowed location on an earlier start and saved [cities]. */
    fun returningUser(vararg cities: AreaInfo) {
        // Call before start, so the activity finds consent, permissions and cities already in
        // place when it is created.
        grantLocation()
        runBlocking {
            storage.saveAgreePrivacyPolicy(true)
            // Cities are stored as a Gson JSON array of AreaInfo, the same form the manager tests
            // write.
            storage.saveCustomAreas(Gson().toJson(cities))
        }
    }

    fun start(intent: Intent? = null): MainActivity {
        // setup() runs create, start, post-create, resume and visible, so the returned activity is
        // already on screen.
        controllers += Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        return activity
    }

    fun newIntent(intent: Intent) {
        // Delivers the intent only to the latest activity, through its onNewIntent.
        controllers.last().newIntent(intent)
    }

    /** Waits up to 10 s for [condition] while the main thread's clock moves on. */
    fun until(condition: () -> Boolean) {
        // Unlike awaitTrue, each round moves the main looper's clock 50 ms, so delayed posts such
        // as the header slide fire; the 10 s limit is wall time.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /**
     * first() waits for the store's current consent value.
     */
    fun stored() = runBlocking { storage.getIsAgreePrivacy().first() }

    /**
     * The cast fails if no dialog was shown or the latest one is not an AlertDialog.
     */
    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.text(id: Int) = window!!.decorView.findViewById<TextView>(id).text.toString()

    fun AlertDialog.click(id: Int) {
        window!!.decorView.findViewById<View>(id).performClick()
        // Idling after the click runs whatever the click posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only pages the pager has added as child fragments are listed, in the fragment manager's
     * order.
     */
    fun pages() = host.childFragmentManager.fragments.filterIsInstance<WeatherInfoFragment>()

    /**
     * Throws NoSuchElementException if no page shows that area id.
     */
    fun page(id: String) = pages().first { it.areaInfo?.id == id }

    /** The header's city as it shows once its slide is over. */
    fun title() = listOf(R.id.tv1, R.id.tv2).map { host.binding.changeText.findViewById<TextView>(it) }
        .filter { it.alpha == 1f }.joinToString("") { it.text }

    fun <T> nextStarted(action: () -> T): Intent? {
        action()
        // Null if the activity started nothing; reading it takes the intent off the shadow's
        // queue, so a second call returns the next one.
        return shadowOf(activity).nextStartedActivity
    }
}

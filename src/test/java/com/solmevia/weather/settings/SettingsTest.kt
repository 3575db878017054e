/*
 * Drives the settings screen under Robolectric the way a user would: opening SettingsActivity,
 * tapping preference rows, answering the notification permission request and pressing privacy
 * dialog buttons. It then checks the test server's subscriptions for DEVICE_ID, the stored
 * base-function flag, toasts, widgets and finishing activities. Every activity built goes into
 * controllers so that closeActivities can tear it down after each test. The main looper is idled
 * after each action because clicks, dialogs and permission results post their work to it. Server
 * and storage effects happen asynchronously, so they are polled with awaitTrue rather than
 * asserted at once.
 */
package com.solmevia.weather.settings

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.ActivityManager
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.solmevia.weather.MainActivity
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.WeatherServerTest
import com.solmevia.weather.appwidget.AppWidget2x2Provider
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.WeatherInfo
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

@RunWith(RobolectricTestRunner::class)
class SettingsTest : WeatherServerTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Holds every activity built in a test so closeActivities can pause, stop and destroy each
     * one; the withdrawal test closes them early and clears this list itself.
     */
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * The latest settings screen. open replaces it, so answer and the other helpers act on the
     * most recently opened one.
     */
    private lateinit var settings: ActivityController<SettingsActivity>

    @After
    fun closeActivities() = controllers.forEach { it.pause().stop().destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup() takes the activity through create, start and resume. The fragment is looked up in
     * android.R.id.content, and the cast fails the test if something else is there.
     */
    private fun open(intent: Intent? = null): SettingsFragment {
        settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().also { controllers += it }
        idle()
        return settings.get().supportFragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
    }

    /** Taps the preference's row, as the user does. */
    private fun SettingsFragment.tap(key: String) {
        // The adapter position is looked up from the preference itself, so the tap reaches the
        // right row whatever the list order. The view holder exists only if that row is laid out;
        // otherwise the !! fails.
        val position = (listView.adapter as PreferenceGroup.PreferencePositionCallback)
            .getPreferenceAdapterPosition(findPreference<Preference>(key)!!)
        listView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** Answers the pending notification permission request. */
    private fun answer(granted: Boolean) {
        // The shadow keeps the last request. Asserting that it asks only for POST_NOTIFICATIONS
        // shows the tap went down the permission path.
        val request = shadowOf(settings.get()).lastRequestedPermission
        assertEquals(listOf(POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Granting before dispatching makes the app's permission state agree with the result that
        // is sent.
        if (granted) shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // Through the system's result path, which also ends the activity's pending request.
        val result = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(if (granted) 0 else -1))
        // 0 and -1 are the platform's granted and denied codes. dispatchRequestPermissionsResult
        // is called reflectively with the request's own code, so the answer reaches the same
        // callback a real one does.
        ReflectionHelpers.callInstanceMethod<Unit>(settings.get(), "dispatchRequestPermissionsResult",
            ClassParameter.from(Int::class.java, request.requestCode), ClassParameter.from(Intent::class.java, result))
        idle()
    }

    /**
     * Reads the stored base-function flag once, blocking until the first value arrives.
     */
    private fun baseFuncSaved() = runBlocking { storage.getUseBaseFunc().first() }

    /**
     * Opens the privacy policy dialog, presses the button with the given view id, and checks that
     * the dialog has closed.
     */
    private fun privacyDialogButton(fragment: SettingsFragment, button: Int) {
        fragment.tap("privacy_policy")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(button)!!.performClick()
        idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun warningSwitchOnSubscribesTheSavedAreasAndOffUnsubscribesAll() {
        // Two saved areas, so turning the switch on should subscribe exactly both ids.
        AreaManager.customAreas = mutableListOf(city("NO2001", "Oslo"), city("AU4001", "Sydney"))
        val fragment = open()
        val switch = fragment.notificationPreference!!
        // Stored on by default, shown off while the permission is missing; that is base mode.
        assertFalse(switch.isChecked)
        awaitTrue { baseFuncSaved() }

        // The first tap asks for the permission rather than subscribing; the subscriptions follow
        // only once answer grants it.
        fragment.tap(SWITCH)
        answer(granted = true)
        awaitTrue { server.subscriptions(DEVICE_ID).size == 2 }
        println("switch on: ${server.subscriptions(DEVICE_ID)}, checked ${switch.isChecked}")
        assertEquals(setOf("NO2001", "AU4001"), server.subscriptions(DEVICE_ID))
        assertTrue(switch.isChecked)
        awaitTrue { !baseFuncSaved() }

        // Turning off asks for no permission. The test waits for the server to hold no
        // subscriptions and for base mode to be stored again.
        fragment.tap(SWITCH)
        awaitTrue { server.subscriptions(DEVICE_ID).isEmpty() }
        awaitTrue { baseFuncSaved() }
        println("switch off: ${server.subscriptions(DEVICE_ID)}, base mode saved ${baseFuncSaved()}")
        assertFalse(switch.isChecked)
    }

    /** Opens settings with Oslo saved and denies the permission asked for by the switch. */
    private fun openAndDeny(): SettingsFragment {
        AreaManager.customAreas = mutableListOf(city("NO2001", "Oslo"))
        val fragment = open()
        fragment.tap(SWITCH)
        answer(granted = false)
        assertFalse(fragment.notificationPreference!!.isChecked)
        // needsPermissionRecheck marks that the switch must be checked again when the screen
        // returns, which both tests that use this helper rely on.
        assertTrue(fragment.needsPermissionRecheck)
        return fragment
    }

    /** Turned off, the switch stays off and nothing is subscribed when the user leaves and comes back. */
    private fun offStaysOffOnReturn(fragment: SettingsFragment, screen: ActivityController<SettingsActivity>) {
        // The permission is granted by this point, so the tap turns the switch off directly, with
        // no request.
        fragment.tap(SWITCH)
        awaitTrue { server.subscriptions(DEVICE_ID).isEmpty() }
        // This is the same return cycle that makes the switch come back on after a grant in the
        // system settings; here it must leave the switch off.
        screen.pause().stop().restart().resume()
        idle()
        assertFalse(fragment.notificationPreference!!.isChecked)
        assertEquals(emptySet<String>(), server.subscriptions(DEVICE_ID))
    }

    @Test
    fun deniedPermissionKeepsTheSwitchOffUntilGrantedOnReturn() {
        val fragment = openAndDeny()
        val switch = fragment.notificationPreference!!

        // The user grants it in the system settings and comes back: the switch is rechecked.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // Kept because open() below replaces settings, while offStaysOffOnReturn must cycle this
        // first screen.
        val first = settings
        first.pause().stop().restart().resume()
        idle()
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("NO2001") }
        assertTrue(switch.isChecked)
        // Base mode is left too, so the screen opened again still shows the switch on.
        awaitTrue { !baseFuncSaved() }
        println("denied, then granted on return: ${server.subscriptions(DEVICE_ID)}, checked ${switch.isChecked}")
        // A fresh screen reads only the stored state, so this shows the change was saved and did
        // not stay on the first screen.
        assertTrue(open().notificationPreference!!.isChecked)

        offStaysOffOnReturn(fragment, first)
    }

    @Test
    fun grantInTheDialogAfterADenialEndsTheRecheck() {
        val fragment = openAndDeny()
        // After the denial the switch is still off, so the tap asks again. Granting here ends the
        // recheck, so the later return cycle must not turn the switch back on.
        fragment.tap(SWITCH)
        answer(granted = true)
        awaitTrue { server.subscriptions(DEVICE_ID) == setOf("NO2001") }
        offStaysOffOnReturn(fragment, settings)
        println("denied, granted in the dialog, off, back: ${server.subscriptions(DEVICE_ID)}, checked ${fragment.notificationPreference!!.isChecked}")
    }

    @Test
    fun basicFunctionsFromThePrivacyDialogSavesBaseModeAndTurnsTheSwitchOff() {
        // Granted before opening, so the switch starts on and only the dialog button can turn it
        // off.
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        val fragment = open()
        assertTrue(fragment.notificationPreference!!.isChecked)
        // The neutral button is the basic-functions choice.
        privacyDialogButton(fragment, R.id.dialogNeutralButton)
        assertEquals(app.getString(R.string.use_base_func_tips), ShadowToast.getTextOfLatestToast())
        awaitTrue { baseFuncSaved() && WeatherDataManager.useBaseFunc }
        // A new screen shows the switch off even with the permission granted, because base mode is
        // stored.
        assertFalse(open().notificationPreference!!.isChecked)
    }

    @Test
    fun withdrawingConsentClosesTheAppClearsItsDataAndAsksAgainOnNextStart() {
        runBlocking {
            storage.saveAgreePrivacyPolicy(true)
            // A cached reading shown as 9 gives the widget something to display, so clearing the
            // data shows up as --.
            WeatherDataManager.saveCacheWeatherInfo(WeatherInfo("9").apply { locationArea = "Lisbon"; serverTime = System.currentTimeMillis() })
        }
        val widgets = AppWidgetManager.getInstance(app)
        val widget = 7
        shadowOf(widgets).bindAppWidgetId(widget, ComponentName(app, AppWidget2x2Provider::class.java))
        // Renders the widget from the cached reading so the first assertion has something to read.
        runBlocking { AppWidget2x2Provider.notifyAppWidgetViewDataChanged(app) }
        fun widgetTemperature() = shadowOf(widgets).getViewFor(widget).findViewById<TextView>(R.id.temperature).text.toString()
        assertEquals("9", widgetTemperature())

        // Settings opens from the main screen's settings button.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }
        main.get().findViewById<View>(R.id.btn_settings).performClick()
        // Opening with the intent the main screen started keeps both activities alive when consent
        // is withdrawn, so both can be seen finishing.
        val fragment = open(shadowOf(main.get()).nextStartedActivity)
        privacyDialogButton(fragment, R.id.dialogPositiveButton)

        assertEquals(app.getString(R.string.already_withdraw_privacy_policy), ShadowToast.getTextOfLatestToast())
        assertEquals("--", widgetTemperature())
        assertTrue(main.get().isFinishing && settings.get().isFinishing)
        // Robolectric's ActivityManager only records the request; the system wipes the data and ends the process.
        assertTrue(shadowOf(app.getSystemService(ActivityManager::class.java)).isApplicationUserDataCleared)
        // The activities are torn down early and the list is cleared so the After hook does not
        // destroy them a second time before the fresh start.
        closeActivities()
        controllers.clear()
        reset()

        val next = Robolectric.buildActivity(MainActivity::class.java).setup().also { controllers += it }
        // The privacy dialog may appear after setup returns, so the test polls for it.
        awaitTrue { ShadowDialog.getLatestDialog()?.isShowing == true }
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.dialogTitle).text
        println("withdrawn: widget ${widgetTemperature()}, finishing ${main.get().isFinishing}, next start shows \"$title\" on ${next.get().javaClass.simpleName}")
        assertEquals(app.getString(R.string.privacy_dialog_title), title)
    }

    @Test
    fun feedbackOffersToShareAReport() {
        open().tap("feedback")
        // Tapping feedback starts a chooser that wraps a send intent, which is read back from the
        // shadow's started activities.
        val chooser = shadowOf(settings.get()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val text = send.getStringExtra(Intent.EXTRA_TEXT)!!
        println("feedback: ${send.action} ${send.type} \"${send.getStringExtra(Intent.EXTRA_SUBJECT)}\" \"${text.trim()}\"")
        assertEquals(Intent.ACTION_SEND, send.action)
        // The report text must contain the device model and the text 1.0.
        assertTrue(text.contains("1.0") && text.contains(Build.MODEL))
    }

    @Test
    fun titleBarBackClosesTheScreen() {
        val fragment = open()
        // A null title view would turn into the text null and fail the comparison.
        assertEquals(app.getString(R.string.setting), fragment.titleBar.mTitleTextView?.text.toString())
        fragment.titleBar.mNavigationButton!!.performClick()
        assertTrue(settings.get().isFinishing)
    }

    private companion object {
        /**
         * The preference key of the warning notification switch, shared by the tap and the
         * permission tests.
         */
        const val SWITCH = "city_weather_warning_notification"
    }
}

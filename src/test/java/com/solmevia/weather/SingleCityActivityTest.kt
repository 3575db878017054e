/*
 * Tests SingleCityActivity, which an outside app opens with id, city and area extras, against the
 * loopback weather server. The activity first asks for privacy consent in a dialog; once the user
 * agrees, or refuses and then picks basic functions, it shows an AddCityBottomPanelDialogFragment
 * tagged with the area text. Each test builds its activity itself and destroys it in finally, and
 * WeatherServerTest clears storage and singletons around each test.
 */
package com.solmevia.weather

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The outside entry showing one city's panel, against the weather server stand-in. */
@RunWith(RobolectricTestRunner::class)
class SingleCityActivityTest : WeatherServerTest() {

    @Test
    fun outsideEntryAsksConsentThenPreviewsTheCityWithoutAddAndEndsWithThePanel() {
        // The area extra is also the panel fragment's tag, which the waits below look up.
        val intent = Intent(RuntimeEnvironment.getApplication(), SingleCityActivity::class.java)
            .putExtra("id", "NO2001").putExtra("city", "Oslo").putExtra("area", "Oslo - Norway")
        val controller = Robolectric.buildActivity(SingleCityActivity::class.java, intent).setup()
        try {
            val activity = controller.get()
            // Runs posted work so the consent dialog is showing before it is read.
            ShadowLooper.idleMainLooper()
            val consent = ShadowDialog.getLatestDialog() as AlertDialog
            // The dialog uses the app's own layout ids, so its message and buttons are found by
            // dialogMessage and dialogPositiveButton rather than AlertDialog's built-in views.
            assertEquals(activity.getString(R.string.privacy_dialog_message), consent.findViewById<TextView>(R.id.dialogMessage)!!.text.toString())
            consent.findViewById<View>(R.id.dialogPositiveButton)!!.performClick()
            // The panel appears only after the consent is handled, so the test waits instead of
            // checking at once.
            awaitTrue { activity.supportFragmentManager.findFragmentByTag("Oslo - Norway") != null }
            // Agreeing writes true into the DataStore that WeatherServerTest cleared before the
            // test.
            assertEquals(true, runBlocking { storage.getIsAgreePrivacy().first() })

            val panel = activity.supportFragmentManager.findFragmentByTag("Oslo - Norway") as AddCityBottomPanelDialogFragment
            val dialog = panel.dialog!!
            // The add button is hidden because this entry previews a city without saving it.
            assertEquals(View.GONE, dialog.findViewById<View>(R.id.add_btn).visibility)
            // Moves the looper clock 400 ms so the panel's posted work has run before the preview
            // fragment is read.
            ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS)
            // single() fails if the panel holds no child fragment or more than one.
            val preview = panel.childFragmentManager.fragments.single() as WeatherInfoFragment
            // The temperature text fills in only when the server's answer arrives.
            awaitTrue { preview.binding.temperature.text.isNotEmpty() }
            println("single city: consent stored, panel '${dialog.findViewById<TextView>(R.id.title).text}' " +
                    "previews ${preview.weatherInfo?.locationArea} ${preview.binding.temperature.text}° ${preview.binding.weatherName.text}")
            // The server's answer for NO2001 names Oslo.
            assertEquals("Oslo", preview.weatherInfo!!.locationArea)

            // A second entry replaces the panel without ending the activity; Cancel then ends it.
            controller.newIntent(Intent(intent).putExtra("id", "AU4001").putExtra("city", "Sydney").putExtra("area", "Sydney - Australia"))
            awaitTrue { activity.supportFragmentManager.findFragmentByTag("Sydney - Australia") != null }
            val next = activity.supportFragmentManager.findFragmentByTag("Sydney - Australia") as AddCityBottomPanelDialogFragment
            // The first panel's dialog is null once dismissed, showing it was replaced rather than
            // stacked under the new one.
            assertEquals(null, panel.dialog)
            assertFalse(activity.isFinishing)
            next.dialog!!.findViewById<View>(R.id.cancel_btn).performClick()
            ShadowLooper.idleMainLooper()
            // isFinishing turns true as soon as Cancel finishes the activity, before destroy runs.
            assertTrue(activity.isFinishing)
        } finally {
            // Runs even when an assertion fails, so no activity is left alive for later tests.
            controller.pause().stop().destroy()
        }
    }

    @Test
    fun refusedConsentOffersBasicFunctionsWhichStillShowThePanel() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SingleCityActivity::class.java)
            .putExtra("id", "NO2001").putExtra("city", "Oslo").putExtra("area", "Oslo - Norway")
        val controller = Robolectric.buildActivity(SingleCityActivity::class.java, intent).setup()
        try {
            // setup may only post the dialog, so the test polls for it instead of idling once.
            awaitTrue { ShadowDialog.getLatestDialog() != null }
            // Refusing does not end the activity; a second dialog offering basic functions takes
            // its place.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialogNegativeButton)!!.performClick()
            ShadowLooper.idleMainLooper()
            val second = ShadowDialog.getLatestDialog()
            assertEquals(controller.get().getString(R.string.basic_func_dialog_message), second.findViewById<TextView>(R.id.dialogMessage)!!.text.toString())
            // The neutral button is the basic-functions choice in this dialog.
            second.findViewById<View>(R.id.dialogNeutralButton)!!.performClick()
            awaitTrue { controller.get().supportFragmentManager.findFragmentByTag("Oslo - Norway") != null }
            // useBaseFunc is the process-wide switch that WeatherServerTest.reset sets back to
            // false.
            assertTrue(WeatherDataManager.useBaseFunc)
            // Choosing basic functions stores consent as true, the same as agreeing.
            assertEquals(true, runBlocking { storage.getIsAgreePrivacy().first() })
        } finally {
            controller.pause().stop().destroy()
        }
    }
}

/*
 * Hosts a preference fragment whose screen is a single card of three Sky rows, bound through
 * SkyPreferenceGroupAdapter, and then inspects the bound rows. The fragment's onCreatePreferences
 * builds the preference tree, and onCreateAdapter replaces the default adapter. The test commits
 * the fragment and idles the main looper so the list binds. It then looks rows up by key through
 * the adapter's positions and drives the spinner row's popup, checking that a pick reaches both
 * the listener and the spinner.
 */
package com.solmevia.skydesign.preference

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import app.solmevia.widget.SkyPreferenceGroupAdapter
import com.solmevia.skydesign.spinner.SkySpinner
import com.solmevia.weather.R
import dropdown.SpinnerOption
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ui.spinner.ItemLabel

/** A card of Sky preference rows under the Sky adapter. */
class SkyRowsFragment : PreferenceFragmentCompat() {
    /**
     * The last position the spinner row's listener reported; -1 until a pick is made.
     */
    var picked = -1

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val ctx = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(ctx)
        val card = SkyPreferenceCard(ctx, null).apply { title = "Units" }
        screen.addPreference(card)
        card.addPreference(SkyMultiPreference(ctx, null).apply { key = "multi"; title = "Temperature"; caption = "°C" })
        card.addPreference(SkyBadgePreference(ctx, null).apply { key = "badge"; title = "What's new" })
        card.addPreference(SkyPreferenceSpinnerPopup(ctx, null).apply {
            key = "spinner"
            title = "Wind"
            // Two labelled options; the first is built with true as its second argument.
            items = arrayListOf("km/h", "m/s").mapIndexed { i, s -> ItemLabel(SpinnerOption(s, i == 0)) }.toCollection(ArrayList())
            setItemViewClickListener { position, _ -> picked = position }
        })
        preferenceScreen = screen
    }

    /**
     * Replaces the default group adapter, so the rows bind through the Sky adapter.
     */
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen) = SkyPreferenceGroupAdapter(0, preferenceScreen)
}

@RunWith(RobolectricTestRunner::class)
class SkyPreferencesTest {
    @Test
    fun rowsShowCaptionAndBadgeInOneCardAndTheSpinnerRowPicks() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = SkyRowsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Idling the main looper lets the list lay out and bind its rows before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        val list = fragment.listView
        val adapter = list.adapter as SkyPreferenceGroupAdapter
        fun pref(key: String) = fragment.findPreference<Preference>(key)!!
        // Finds a bound row by preference key. The !! throws if that row has no view holder yet.
        fun row(key: String) = list.findViewHolderForAdapterPosition(adapter.getPreferenceAdapterPosition(key))!!.itemView

        // The adapter stores a value under "skyPosType" in each row's extras. The three rows are
        // expected to hold 241, 242 and 243, in card order.
        assertEquals(listOf(241, 242, 243), listOf("multi", "badge", "spinner").map { pref(it).extras.getInt("skyPosType") })
        row("multi").findViewById<TextView>(R.id.caption).let {
            assertEquals(View.VISIBLE, it.visibility)
            assertEquals("°C", it.text.toString())
        }
        assertEquals(View.VISIBLE, row("badge").findViewById<View>(R.id.badge).visibility)

        row("spinner").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click opens the spinner's popup. The newest popup window is taken and cast to
        // SkySpinner.SpinnerPopup.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SkySpinner.SpinnerPopup
        // Builds the view for option 1 from the popup list's adapter and clicks it, as a tap on
        // "m/s" would.
        popup.dialogListView.let { it.adapter.getView(1, null, it).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, fragment.picked)
        // The pick also shows on the row's spinner.
        assertEquals(1, row("spinner").findViewById<SkySpinner>(R.id.spinner).selectedItemPosition)
    }
}

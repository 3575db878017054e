/*
 * Launches the settings screen and checks that SkyPreferenceGroupAdapter draws each category as a
 * rounded card. The adapter tags every bound row with a position type and pads only the outer side
 * of edge rows. It also shows arrows per preference and recomputes the types when a category gains
 * or loses rows. The main looper is drained after every change so rows are rebound before they are
 * read.
 */
package app.solmevia.widget

import android.os.Looper
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.solmevia.weather.R
import com.solmevia.weather.settings.SettingsActivity
import com.solmevia.weather.settings.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import roundcorner.RoundCircleHost

@RunWith(RobolectricTestRunner::class)
class SkyPreferenceGroupAdapterTest {
    /**
     * Drains the main looper so pending layout and rebinding finish before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Position types the adapter stores on a bound row: 240 sole, 241 first, 242 middle, 243 last. */
    private fun Preference.edge() = extras.getInt("skyPosType", -1)

    @Test
    fun settingsCategoriesAreRoundedAsCardsAndReRoundedAfterChanges() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.findFragmentById(android.R.id.content) as SettingsFragment
        val list = fragment.listView
        val adapter = list.adapter as SkyPreferenceGroupAdapter
        // Returns the bound row view of a preference; the !! fails the test if the row is not laid
        // out.
        fun row(p: Preference) = list.findViewHolderForAdapterPosition(adapter.getPreferenceAdapterPosition(p))!!.itemView
        val switch = fragment.findPreference<Preference>("city_weather_warning_notification")!!
        val privacy = fragment.findPreference<Preference>("privacy_policy")!!
        val feedback = fragment.findPreference<Preference>("feedback")!!

        // Rows are wrapped in RoundCircleHost views.
        assertTrue(row(switch) is RoundCircleHost)
        // The switch is alone in its category (240), while privacy opens and feedback closes
        // theirs.
        assertEquals(listOf(240, 241, 243), listOf(switch.edge(), privacy.edge(), feedback.edge()))
        // Sole and edge rows get the extra padding on their outer side only.
        val extra = activity.resources.getDimension(R.dimen.sky_listPreferredItemPaddingTopBottom).toInt()
        // privacy is the first row, so only its top gets the extra: top = bottom + extra.
        assertEquals(row(privacy).paddingBottom + extra, row(privacy).paddingTop)
        // A sole row gets the extra on both sides, so its top equals its bottom.
        assertEquals(row(switch).paddingTop, row(switch).paddingBottom)
        // The arrows come from skyShowArrow in the screen's XML.
        val arrow = R.id.sky_preference_arrow_id
        assertEquals(View.VISIBLE, row(feedback).findViewById<View>(arrow).visibility)
        assertEquals(View.GONE, row(switch).findViewById<View>(arrow).visibility)

        val about = fragment.findPreference<PreferenceCategory>("about_category")!!
        val added = Preference(activity).apply { key = "added"; title = "Added" }
        // A third row makes feedback a middle row (242) and the new row the last.
        about.addPreference(added)
        idle()
        assertEquals(listOf(241, 242, 243), listOf(privacy.edge(), feedback.edge(), added.edge()))
        // Removing added and then privacy leaves feedback alone in the category, so it becomes the
        // sole row.
        about.removePreference(added)
        idle()
        about.removePreference(privacy)
        idle()
        assertEquals(240, feedback.edge())
    }
}

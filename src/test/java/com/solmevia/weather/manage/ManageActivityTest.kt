/*
 * Tests the city manager against the local weather server: searching, previewing and adding a
 * city, reordering and deleting rows by touch, the twenty-area limit, and handing a tapped row
 * back to the main screen. Each test opens ManageActivity through manage, which tracks the
 * controller so that @After can pause, stop and destroy every activity started. The saved order is
 * checked in storage through stored, and the visible order through rows, whose first row is always
 * "My location". Touches go through a shared Finger, and the main looper is idled for set times so
 * that long-press, animation and dialog steps have run before the next step.
 */
package com.solmevia.weather.manage

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solmevia.skydesign.Finger
import com.solmevia.weather.AddCityBottomPanelDialogFragment
import com.solmevia.weather.MainActivity
import com.solmevia.weather.R
import com.solmevia.weather.WeatherServerTest
import com.solmevia.weather.main.fragment.WeatherInfoFragment
import com.solmevia.weather.main.fragment.WeatherInfoHostFragment
import com.solmevia.weather.manage.fragment.ManageFragment
import com.solmevia.weather.model.AreaInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The city manager and its add-city panel, against the weather server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ManageActivityTest : WeatherServerTest() {
    private val controllers = mutableListOf<ActivityController<*>>()

    /**
     * Runs the main looper's tasks that fall due within the given milliseconds.
     */
    private fun idle(ms: Long = 0) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /**
     * The intent is optional, so the test can open the screen either directly or with the intent
     * the main screen sent.
     */
    private fun manage(intent: Intent? = null): ManageFragment {
        val controller = Robolectric.buildActivity(ManageActivity::class.java, intent).setup()
        controllers += controller
        return controller.get().supportFragmentManager.findFragmentByTag("ManageFragment") as ManageFragment
    }

    /**
     * Saved area ids in stored order; orEmpty turns a null parse of the saved JSON into an empty
     * list.
     */
    private fun stored() = runBlocking { Gson().fromJson(storage.getCustomAreas().first(), Array<AreaInfo>::class.java).orEmpty().map { it.id } }

    /**
     * Reads the name of each row the adapter holds from the laid-out children, so every row must
     * be on screen.
     */
    private fun rows(f: ManageFragment) = f.adapter.let { a -> (0 until a.itemCount).map { f.binding.cityRecyclerView.getChildAt(it).findViewById<TextView>(R.id.city_name).text.toString() } }

    private val finger = Finger()

    /** Long-presses the row at [fromY] in edit mode and drags it to [toY] in [steps] moves. */
    private fun drag(f: ManageFragment, fromY: Float, toY: Float, steps: Int) {
        // The title bar's positive button toggles edit mode: it is clicked once to enter edit mode
        // and once again when the drag is done.
        f.binding.titleBar.mPositiveActionButton!!.performClick()
        idle(1000)
        val list = f.binding.cityRecyclerView
        finger.touch(list, MotionEvent.ACTION_DOWN, 100f, fromY)
        // The press is held for 700 ms, past the long-press timeout, to pick up the row.
        idle(700)
        // The moves step evenly: from 200 to 80 in 12 steps each move goes up 10 px.
        for (i in 1..steps) finger.touch(list, MotionEvent.ACTION_MOVE, 100f, fromY + (toY - fromY) * i / steps)
        finger.touch(list, MotionEvent.ACTION_UP, 100f, toY)
        idle(1000)
        f.binding.titleBar.mPositiveActionButton!!.performClick()
        idle(1000)
    }

    /** Swipes the row at [y] fully to the left, which deletes it. */
    private fun swipeAway(f: ManageFragment, y: Float) {
        val list = f.binding.cityRecyclerView
        finger.touch(list, MotionEvent.ACTION_DOWN, 300f, y)
        // Eight moves of 25 px take the finger from 300 to 100, 200 px to the left, before it
        // lifts.
        for (i in 1..8) finger.touch(list, MotionEvent.ACTION_MOVE, 300f - 25 * i, y)
        finger.touch(list, MotionEvent.ACTION_UP, 100f, y)
        idle(500)
    }

    private fun panel(f: ManageFragment, area: AreaInfo): AddCityBottomPanelDialogFragment {
        // The panel is shown under the area's area string as its fragment tag, and found again by
        // that tag.
        AddCityBottomPanelDialogFragment.Factory.newInstance(area, true).show(f.childFragmentManager, area.area)
        idle()
        return f.childFragmentManager.findFragmentByTag(area.area) as AddCityBottomPanelDialogFragment
    }

    @After
    fun endActivities() = controllers.forEach { it.pause().stop().destroy() }

    @Test
    fun cityIsSearchedPreviewedAddedReorderedAndDeleted() {
        // One city is saved before the screen opens.
        AreaManager.customAreas = mutableListOf(city("NO2001", "Oslo"))
        val f = manage()
        val b = f.binding
        // A tap on the search field enters search mode before any text is typed.
        b.searchInputBar.searchEt.performClick()
        idle(500)
        b.searchInputBar.searchEt.setText("Lisbon")
        awaitTrue { b.overscrollListView.adapter!!.itemCount > 0 }
        idle()
        println("search 'Lisbon' -> ${b.overscrollListView.childCount} result, request ${server.lastQuery("location/search")}")
        b.overscrollListView.getChildAt(0).performClick()
        idle(400)
        // Choosing a result opens exactly one add-city panel, holding a weather page as its
        // preview.
        val panel = f.childFragmentManager.fragments.filterIsInstance<AddCityBottomPanelDialogFragment>().single()
        val preview = panel.childFragmentManager.fragments.single() as WeatherInfoFragment
        awaitTrue { preview.binding.temperature.text.isNotEmpty() }
        println("panel '${panel.dialog!!.findViewById<TextView>(R.id.title).text}' previews ${preview.weatherInfo?.locationArea} ${preview.binding.temperature.text}°")
        assertEquals("Lisbon", preview.weatherInfo!!.locationArea)

        panel.dialog!!.findViewById<View>(R.id.add_btn).performClick()
        // Adding appends the city to the saved list and leaves search mode.
        awaitTrue { stored() == listOf("NO2001", "PT1001") && !f.searchMode }
        idle(500)
        assertEquals(listOf("My location", "Oslo", "Lisbon"), rows(f))

        // Dragging the third row, Lisbon, up to the Oslo row swaps the two saved cities.
        drag(f, 200f, 80f, 12)
        awaitTrue { stored() == listOf("PT1001", "NO2001") }
        println("after drag: ${rows(f)}, title ${b.titleBar.mTitleTextView?.text}")

        // After the swap the row at y 200 is Oslo, so swiping it away leaves only Lisbon saved.
        swipeAway(f, 200f)
        awaitTrue { stored() == listOf("PT1001") }
        idle()
        println("after swipe: ${rows(f)}, server subscriptions ${server.subscriptions(DEVICE_ID)}")
        assertEquals(listOf("My location", "Lisbon"), rows(f))
    }

    @Test
    fun savedListSurvivesARestartAndATapOpensThatCitysPage() {
        runBlocking {
            storage.saveAgreePrivacyPolicy(true)
            storage.saveCustomAreas(Gson().toJson(listOf(city("NO2001", "Oslo"), city("AU4001", "Sydney"), city("IS3001", "Reykjavik"))))
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        controllers += main
        val host = main.get().supportFragmentManager.findFragmentByTag("WeatherInfoHostFragment") as WeatherInfoHostFragment
        // Four pages: the location page and the three saved cities.
        awaitTrue { host.pagerAdapter?.itemCount == 4 }
        main.get().findViewById<ImageView>(R.id.btn_manage).performClick()
        // The manage button starts ManageActivity; its intent is taken and used to open the
        // screen, while the main screen is paused and stopped as if covered.
        val open = shadowOf(main.get()).nextStartedActivity
        main.pause().stop()
        val f = manage(open)
        assertEquals(listOf("My location", "Oslo", "Sydney", "Reykjavik"), rows(f))

        // Oslo goes while the main screen is covered; Reykjavik is then the third page.
        swipeAway(f, 120f)
        awaitTrue { stored() == listOf("AU4001", "IS3001") }
        idle()
        // After the delete, row 2 is Reykjavik; tapping it starts the main screen and finishes the
        // manager.
        f.binding.cityRecyclerView.getChildAt(2).performClick()
        val back = shadowOf(f.requireActivity()).nextStartedActivity
        println("tap row 2 -> ${back.component?.shortClassName} select_position ${back.getIntExtra("select_position", -1)}, manage finishing ${f.requireActivity().isFinishing}")
        assertTrue(f.requireActivity().isFinishing)
        // The main screen gets the row's intent as a new intent, then resumes and turns to that
        // page.
        main.newIntent(back).resume()
        awaitTrue { host.binding.pager.currentItem == 2 }
        idle()
        // Only the shown page is resumed, so its area is the one the tap chose.
        val page = host.childFragmentManager.fragments.filterIsInstance<WeatherInfoFragment>().single { it.isResumed }
        println("main page ${host.binding.pager.currentItem} of ${host.pagerAdapter?.itemCount}: ${page.areaInfo?.id}")
        assertEquals("IS3001", page.areaInfo?.id)
    }

    @Test
    fun dragSavesTheListsOrder() {
        AreaManager.customAreas = mutableListOf(city("NO2001", "Oslo"), city("AU4001", "Sydney"), city("IS3001", "Reykjavik"))
        val f = manage()
        // Reykjavik in one jump from the last row to the first saved row; the location row stays first.
        drag(f, 280f, 90f, 2)
        awaitTrue { stored().size == 3 }
        println("after a jump drag: ${rows(f)}, saved ${stored()}")
        assertEquals(listOf("IS3001", "NO2001", "AU4001"), stored())
    }

    @Test
    fun addStopsAtTwentyAreasAndIsHiddenForASavedCity() {
        // Eighteen saved cities with the location row make nineteen areas.
        AreaManager.customAreas = (1..18).map { city("X$it", "City $it") }.toMutableList()
        val f = manage()
        val saved = panel(f, city("X1", "City 1"))
        // A city that is already saved gets its panel without the add button.
        assertEquals(View.GONE, saved.dialog!!.findViewById<View>(R.id.add_btn).visibility)
        saved.dialog!!.findViewById<View>(R.id.cancel_btn).performClick()
        idle()
        // Cancel dismisses the panel, so it no longer holds a dialog.
        assertEquals(null, saved.dialog)

        // Adding Lisbon brings the saved list to 19, twenty areas with the location.
        panel(f, AreaInfo("PT1001", city = "Lisbon", area = "Lisbon - Portugal")).dialog!!.findViewById<View>(R.id.add_btn).performClick()
        awaitTrue { stored().size == 19 }
        val full = panel(f, AreaInfo("PT1002", city = "Porto", area = "Porto - Portugal"))
        // A further add is refused with the over-limit toast, and the saved list stays at 19.
        full.dialog!!.findViewById<View>(R.id.add_btn).performClick()
        idle()
        println("20 areas: toast '${ShadowToast.getTextOfLatestToast()}', panel showing ${full.dialog?.isShowing}, saved ${stored().size}")
        assertEquals(f.getString(R.string.over_add_area_count), ShadowToast.getTextOfLatestToast())
        assertEquals(19, AreaManager.customAreas.size)
    }
}

/*
 * Drives SkySpinner through Robolectric in popup mode and in dialog mode. Each test checks that a
 * pick reaches the item click listener, moves the selection and leaves exactly one checked row. A
 * test builds the spinner, gives it an adapter over the shared rows, opens it with show() and then
 * picks through the ListView extension pick(). The main looper is idled after each step because
 * layout, opening and closing run as posted work.
 */
package com.solmevia.skydesign.spinner

import android.os.Looper
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import android.widget.TextView
import app.solmevia.widget.PlainSpinnerAdapter
import com.solmevia.weather.R
import dropdown.SpinnerOption
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ui.spinner.CheckableSpinnerAdapter
import ui.spinner.ItemLabel

@RunWith(RobolectricTestRunner::class)
class SkySpinnerTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Row 0 starts checked, so a later single checked index proves the old row was unchecked.
     */
    private val rows = listOf("North", "South", "East").mapIndexed { i, s -> ItemLabel(SpinnerOption(s, i == 0)) }
    /**
     * Starts at -1, a position no pick reports, so a matching assertion proves the listener ran.
     */
    private var clicked = -1

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Indices of the rows whose option is checked, in order; for example [1] after picking South.
     */
    private fun checked() = rows.indices.filter { rows[it].source.isChecked }

    private fun show(spinner: SkySpinner) {
        spinner.setOnItemClickListener { _, _, position, _ -> clicked = position }
        activity.setContentView(spinner)
        idle()
        spinner.performClick()
        idle()
    }

    /**
     * The row is a fresh view from the adapter, not a child of the list, so performClick reaches
     * only a click listener that the row view carries itself.
     */
    private fun ListView.pick(position: Int) {
        adapter.getView(position, null, this).performClick()
        idle()
    }

    @Test
    fun popupPickChecksOneRowFiresClickAndCloses() {
        val spinner = SkySpinner(activity, null)
        spinner.adapter = CheckableSpinnerAdapter(activity, rows)
        show(spinner)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow as SkySpinner.SpinnerPopup
        assertTrue(popup.isShowing)
        popup.dialogListView.pick(1)
        assertEquals(1, clicked)
        assertEquals(1, spinner.selectedItemPosition)
        assertEquals(listOf(1), checked())
        assertFalse(popup.isShowing)

        // Selecting from code leaves one checked row as well.
        spinner.setSelection(2)
        assertEquals(listOf(2), checked())
    }

    @Test
    fun dialogModePicksInASkyDialogTitledWithThePrompt() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.spinnerMode, "dialog").build()
        val spinner = SkySpinner(activity, attrs)
        spinner.prompt = "Region"
        spinner.adapter = PlainSpinnerAdapter(activity, rows)
        show(spinner)
        // Dialog mode shows an AlertDialog instead of a popup window, so it is found through
        // ShadowDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val root = dialog.window!!.decorView
        assertEquals("Region", root.findViewById<TextView>(R.id.dialogTitle).text.toString())
        assertEquals(activity.getString(R.string.sky_search_cancel), root.findViewById<TextView>(R.id.dialogNegativeButton).text.toString())
        // The content layout must hold exactly one ListView, or single() fails the test.
        root.findViewById<android.view.ViewGroup>(R.id.dialogContentLayout).let { content ->
            (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<ListView>().single().pick(2)
        }
        assertEquals(2, clicked)
        assertEquals(2, spinner.selectedItemPosition)
        assertEquals(listOf(2), checked())
        assertFalse(dialog.isShowing)
    }
}

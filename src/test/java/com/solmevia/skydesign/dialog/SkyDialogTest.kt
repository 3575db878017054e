/*
 * Shows dialogs made by WeatherHelpers and by SkyDialogBuilder and checks them through views found
 * by id in the decor view. The main looper is idled after each step because showing and dismissing
 * post work to it. The tests cover the texts, the non-cancelable privacy dialog, the button
 * callbacks with their which codes, buttons stacked vertically, building on a plain Activity, and
 * dividers that follow scrolling.
 */
package com.solmevia.skydesign.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import com.solmevia.weather.R
import kotlinx.coroutines.WeatherHelpers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SkyDialogTest {
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The lookup starts from the window's decor view, and the caller names the view type.
     */
    private fun <T : View> AlertDialog.view(id: Int): T = window!!.decorView.findViewById(id)

    private fun AlertDialog.text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun consentDialogButtonCallsItsListenerThenCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val clicks = mutableListOf<Pair<DialogInterface, Int>>()
        // Both listeners record the dialog and its which code, so the test can tell which button
        // fired.
        val dialog = WeatherHelpers.showPrivacyDialog(activity, { d, which -> clicks += d to which }, { d, which -> clicks += d to which })
        idle()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.privacy_dialog_title), dialog.text(R.id.dialogTitle))
        assertEquals(activity.getString(R.string.agree), dialog.text(R.id.dialogPositiveButton))
        // The privacy dialog has two buttons, so its neutral button is hidden.
        assertEquals(View.GONE, dialog.view<View>(R.id.dialogNeutralButton).visibility)
        // Not cancelable: back leaves it open.
        dialog.onBackPressed()
        idle()
        assertTrue(dialog.isShowing)

        dialog.view<View>(R.id.dialogNegativeButton).performClick()
        idle()
        // single() proves that exactly one click was recorded, and it was the negative button.
        assertEquals(DialogInterface.BUTTON_NEGATIVE, clicks.single().second)
        assertFalse(dialog.isShowing)
        // The listener's DialogInterface closes the dialog too (the app's listeners call dismiss).
        clicks.single().first.dismiss()
    }

    @Test
    fun threeButtonsStackAndCancelAndDismissReachTheirListeners() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var cancelled: DialogInterface? = null
        val dialog = WeatherHelpers.showBasicFuncDialog(activity, { _, _ -> }, { _, _ -> }, { _, _ -> }, { cancelled = it })
        idle()
        // With three buttons, the button panel stacks them vertically.
        assertEquals(LinearLayout.VERTICAL, dialog.view<LinearLayout>(R.id.buttonPanel).orientation)
        assertEquals(activity.getString(R.string.use_base_func), dialog.text(R.id.dialogNeutralButton))
        // cancel() passes the dialog to the fourth listener and closes it.
        dialog.cancel()
        idle()
        assertNotNull(cancelled)
        assertFalse(dialog.isShowing)

        // A plain Activity gets the dialog without a fragment; the neutral button and dismiss.
        val plain = Robolectric.buildActivity(Activity::class.java).setup().get()
        var which = 0
        var dismissed = false
        val body = TextView(plain).apply { text = "body" }
        val shown = SkyDialogBuilder(plain).setTitle("T").setView(body)
            .setNeutralButton("Later") { _, w -> which = w }
            .setOnDismissListener { dismissed = true }
            .show()
        idle()
        // The body view sits inside the dialog's own window.
        assertSame(shown.window!!.decorView, body.rootView)
        shown.view<View>(R.id.dialogNeutralButton).performClick()
        idle()
        // A neutral click passes BUTTON_NEUTRAL to its listener and then dismisses the dialog,
        // which fires the dismiss listener.
        assertEquals(DialogInterface.BUTTON_NEUTRAL, which)
        assertTrue(dismissed)
        assertFalse(shown.isShowing)
    }

    @Test
    fun longBodyScrollsAndDividersFollow() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = SkyDialogBuilder(activity).setTitle("Terms")
            .setMessage("line\n".repeat(200)).setPositiveButton("OK", null).show()
        idle()
        val scroll = dialog.view<NestedScrollView>(R.id.scrollView)
        val title = dialog.view<View>(R.id.titleDivider)
        val buttons = dialog.view<View>(R.id.btnLayoutDivider)
        val maxHeight = activity.resources.getDimensionPixelSize(R.dimen.sky_alert_dialog_max_height)
        // The scroll view is capped below the maximum height dimension, while its content is
        // taller.
        assertTrue(scroll.height in 1 until maxHeight)
        assertTrue(scroll.getChildAt(0).height > scroll.height)

        scroll.scrollTo(0, 10)
        // In the middle of the scroll both dividers show; at the bottom the button divider hides,
        // and at the top the title divider hides.
        assertEquals(1f, title.alpha)
        assertEquals(1f, buttons.alpha)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        assertEquals(1f, title.alpha)
        assertEquals(0f, buttons.alpha)
        scroll.scrollTo(0, 0)
        assertEquals(0f, title.alpha)
        assertEquals(1f, buttons.alpha)
    }
}

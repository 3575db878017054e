/*
 * Shows a SkySnackBar with custom content inside an Activity's root FrameLayout under Robolectric.
 * Once shown, the bar must be attached to that root with fully opaque content. A tap, sent as
 * separate down and up events, must then bring one manual dismissal and detach the bar. The main
 * looper is idled for a second after each step so the animations and callbacks complete.
 */
package app.snackbar

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.solmevia.skydesign.snackbar.SkySnackBarView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SkySnackBarTest {
    @Test
    fun showsItsMessageAndATapDismissesIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        // Built with no attribute set; the message and action texts are filled in by hand.
        val content = SkySnackBarView(activity, null)
        content.tvMessage.text = "No network"
        content.tvClick.text = "Retry"
        val events = mutableListOf<String>()
        // LENGTH_INDEFINITE keeps the bar up, so only the tap can dismiss it.
        val bar = SkySnackBar(root, content).setDuration(BaseTransientBottomBar.LENGTH_INDEFINITE)
            .addCallback(object : BaseTransientBottomBar.BaseCallback<SkySnackBar>() {
                override fun onShown(b: SkySnackBar) { events += "shown" }
                override fun onDismissed(b: SkySnackBar, event: Int) { events += "dismissed $event" }
            })
        bar.show()
        // One second of looper time lets the show animation finish and onShown run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val shown = bar.isShown && bar.view.parent == root
        println("snackbar: shown $shown, message '${content.tvMessage.text}', content alpha ${content.content.alpha}")
        assertTrue(shown)
        assertEquals(1f, content.content.alpha)
        val now = SystemClock.uptimeMillis()
        // The down and up events share the start time now, with the up 50 ms later, so together
        // they form one short tap at (10, 10).
        bar.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // A down event alone must not dismiss the bar.
        assertTrue(bar.isShown)
        bar.view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        println("after tap: $events, still in root ${bar.view.parent == root}")
        // Exactly one show and one dismissal, with DISMISS_EVENT_MANUAL as the reason rather than
        // a swipe or timeout.
        assertEquals(listOf("shown", "dismissed ${BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL}"), events)
        // After dismissal the bar is neither shown nor a child of root.
        assertFalse(bar.isShown || bar.view.parent == root)
    }
}

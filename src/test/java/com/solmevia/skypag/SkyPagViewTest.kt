/*
 * Loads a .pag asset into SkyPagView under Robolectric and checks the outcome through the view's
 * failure listener, isPlaying and composition. A readable asset ends playing with a composition
 * and no failure. A missing one reports a FileNotFoundException and leaves the view stopped and
 * empty. Each test pumps the main looper with until before it asserts.
 */
package com.solmevia.skypag

import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.FileNotFoundException

@RunWith(RobolectricTestRunner::class)
class SkyPagViewTest {
    private val view = SkyPagView(RuntimeEnvironment.getApplication(), null)
    private var failure: Throwable? = null

    init {
        // The listener is set in init, so it is in place before either test calls load.
        view.setUrlLoadFailureListener { failure = it }
    }

    /** Runs the main thread's work until [done] or five seconds pass (the load runs in the background). */
    private fun until(done: () -> Boolean) {
        // At the deadline the loop returns without failing, and the assertions that follow report
        // what went wrong.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun loadsAnAssetAndPlaysIt() {
        view.load("assets://sunny.pag")
        until { view.isPlaying }
        assertTrue(view.isPlaying)
        assertNotNull(view.composition)
        assertNull(failure)
    }

    @Test
    fun missingFileIsReported() {
        view.load("assets://missing.pag")
        until { failure != null }
        assertTrue(failure is FileNotFoundException)
        assertFalse(view.isPlaying)
        assertNull(view.composition)
    }
}

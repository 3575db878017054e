/*
 * Checks that the monitor settings activity starts with a FrameLayout as the first child of its
 * content, and that an explicit intent resolves to it through the package manager. It also checks
 * that a DataTrack event is written to the log under the tag "DataTrack".
 */
package com.solmevia.appcom.monitor.debugui

import android.content.Intent
import android.view.ViewGroup
import com.solmevia.datatrack.DataTrack
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SkyMonitorSettingActivityTest {
    @Test
    fun opensWithItsLayout() {
        val activity = Robolectric.buildActivity(SkyMonitorSettingActivity::class.java).setup().get()
        // setup() runs the activity through resume, so by now its content view has been set.
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }

    @Test
    fun startsFromAnIntentAndDataTrackEventsReachTheLog() {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, SkyMonitorSettingActivity::class.java)
        // This is null if the manifest does not declare the activity, in which case the first
        // assertion below fails.
        val resolved = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        val started = Robolectric.buildActivity(SkyMonitorSettingActivity::class.java, intent).setup().get()
        DataTrack.get().trackEvent(1, "monitor_open", mapOf("from" to "test"))
        val log = ShadowLog.getLogsForTag("DataTrack").map { it.msg }
        println("monitor: resolved $resolved, started ${started.componentName.shortClassName}; DataTrack log $log")
        assertEquals(SkyMonitorSettingActivity::class.java.name, resolved)
        // The log line is the event id, then the name, then the map's toString, separated by
        // spaces; the single-entry list also means no other DataTrack line was logged during this
        // test.
        assertEquals(listOf("1 monitor_open {from=test}"), log)
    }
}

package com.solmevia.appcom.monitor.debugui

import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SkyMonitorSettingActivityTest {
    @Test
    fun opensWithItsLayout() {
        val activity = Robolectric.buildActivity(SkyMonitorSettingActivity::class.java).setup().get()
        assertTrue(activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) is FrameLayout)
    }
}

/*
 * Calls LogcatProxy.nLogFeaturePrintln and SkyNetLogger.DEFAULT.log, then reads Robolectric's
 * ShadowLog by tag. It checks that each message arrives with its tag, that the feature line keeps
 * its WARN priority, and that the default net logger's level is BASIC.
 */
package com.solmevia.skylog

import android.util.Log
import com.solmevia.skynet.utils.SkyNetLogger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LogcatProxyTest {
    @Test
    fun featureLogAndNetLoggerWriteToTheLog() {
        LogcatProxy.nLogFeaturePrintln!!.invoke(null, 0, Log.WARN, 7, "FeatureLog", "feature line")
        assertEquals("feature line", ShadowLog.getLogsForTag("FeatureLog").last().msg)
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("FeatureLog").last().type)
        SkyNetLogger.DEFAULT.log("GET /weather 100%")
        assertEquals("GET /weather 100%", ShadowLog.getLogsForTag("SkyNet").last().msg)
        assertEquals(SkyNetLogger.Level.BASIC, SkyNetLogger.DEFAULT.level)
    }
}

package app.logging

import android.util.Log
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    private fun last(tag: String) = ShadowLog.getLogsForTag(tag).last()

    @Test
    fun logsReachTheDefaultLogcatSinkFormatted() {
        Logger.logDebug("C3", "city %s has %d days", "Oslo", 7)
        assertEquals(Log.DEBUG, last("C3").type)
        assertEquals("city Oslo has 7 days", last("C3").msg)
        Logger.i("C3", "100%")
        assertEquals(Log.INFO, last("C3").type)
        assertEquals("100%", last("C3").msg)
        logErrorFormatted("C3", "failed %d", 2)
        assertEquals(Log.ERROR, last("C3").type)
        assertEquals("failed 2", last("C3").msg)
    }

    @Test
    fun throwableIsAppendedAndUnknownHostIsDropped() {
        Logger.e("C3", IllegalStateException("boom"))
        assertTrue(last("C3").msg.startsWith("error msg" + System.lineSeparator() + "java.lang.IllegalStateException: boom"))
        Logger.logException("C3", RuntimeException(java.net.UnknownHostException("no dns")))
        assertEquals("error msg" + System.lineSeparator(), last("C3").msg)
        Logger.logErrorWithThrowable("C3", "", null)
        assertEquals("Empty/NULL log message", last("C3").msg)
    }

    @Test
    fun logObjectPrintsArraysByContent() {
        Logger.logObject(intArrayOf(1, 2), "C3")
        assertEquals("[1, 2]", last("C3").msg)
        Logger.logObject(arrayOf(arrayOf("a"), null), "C3")
        assertEquals("[[a], null]", last("C3").msg)
        Logger.logObject(null, "C3")
        assertEquals("null", last("C3").msg)
    }
}

/*
 * Checks Logger's output through Robolectric's ShadowLog. The tests cover log levels,
 * format-string expansion, the appending of throwables, the dropping of UnknownHost traces, the
 * empty-message fallback and the printing of arrays by content. Every call logs under one tag and
 * is read back from that tag's newest entry.
 */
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
    /**
     * The tag's newest entry, so each check reads the call made just before it.
     */
    private fun last(tag: String) = ShadowLog.getLogsForTag(tag).last()

    @Test
    fun logsReachTheDefaultLogcatSinkFormatted() {
        Logger.logDebug("LoggerTest", "city %s has %d days", "Oslo", 7)
        assertEquals(Log.DEBUG, last("LoggerTest").type)
        assertEquals("city Oslo has 7 days", last("LoggerTest").msg)
        // With no format arguments, the percent sign is printed as is rather than parsed as a
        // format.
        Logger.i("LoggerTest", "100%")
        assertEquals(Log.INFO, last("LoggerTest").type)
        assertEquals("100%", last("LoggerTest").msg)
        // A top-level function that logs at error level with format arguments.
        logErrorFormatted("LoggerTest", "failed %d", 2)
        assertEquals(Log.ERROR, last("LoggerTest").type)
        assertEquals("failed 2", last("LoggerTest").msg)
    }

    @Test
    fun throwableIsAppendedAndUnknownHostIsDropped() {
        Logger.e("LoggerTest", IllegalStateException("boom"))
        assertTrue(last("LoggerTest").msg.startsWith("error msg" + System.lineSeparator() + "java.lang.IllegalStateException: boom"))
        // The UnknownHostException is only the cause, yet the trace is still dropped and just the
        // header with its line separator remains.
        Logger.logException("LoggerTest", RuntimeException(java.net.UnknownHostException("no dns")))
        assertEquals("error msg" + System.lineSeparator(), last("LoggerTest").msg)
        // An empty message with no throwable is replaced by a fixed placeholder.
        Logger.logErrorWithThrowable("LoggerTest", "", null)
        assertEquals("Empty/NULL log message", last("LoggerTest").msg)
    }

    @Test
    fun logObjectPrintsArraysByContent() {
        Logger.logObject(intArrayOf(1, 2), "LoggerTest")
        assertEquals("[1, 2]", last("LoggerTest").msg)
        // Nested arrays are printed by content at every depth, and a null element appears as null.
        Logger.logObject(arrayOf(arrayOf("a"), null), "LoggerTest")
        assertEquals("[[a], null]", last("LoggerTest").msg)
        Logger.logObject(null, "LoggerTest")
        assertEquals("null", last("LoggerTest").msg)
    }
}

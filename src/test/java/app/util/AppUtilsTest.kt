/*
 * Checks a set of AppUtils helpers under Robolectric. The tests cover the stack-trace text of
 * throwable chains, the gradient chosen by group and dark mode, hiding the soft keyboard and JSON
 * parsing through PeekingJsonReader. They also cover single-shot coroutine completion, hex digits,
 * array helpers, a version cache and the font compat lookup.
 */
package app.util

import android.content.res.TypedArray
import android.graphics.Color
import android.view.View
import android.view.inputmethod.InputMethodManager
import org.robolectric.RuntimeEnvironment
import b5.CoroutineBlock
import com.google.gson.JsonNull
import com.google.gson.JsonSyntaxException
import config.VersionConfig
import kotlinx.coroutines.internal.CompleteOnceCoroutine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import t1.PeekingJsonReader
import java.io.StringReader
import java.net.UnknownHostException

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    @Test
    fun stackTraceIsEmptyOnlyForUnknownHostChains() {
        // Null gives empty text, and so does a chain whose root cause, here two levels deep, is an
        // UnknownHostException.
        assertEquals("", AppUtils.stackTraceToString(null))
        assertEquals("", AppUtils.stackTraceToString(Exception(Exception(UnknownHostException()))))
        // Any other throwable starts with the standard Throwable.toString header.
        assertTrue(AppUtils.stackTraceToString(Exception("x")).startsWith("java.lang.Exception: x"))
    }

    @Test
    fun gradientFollowsWeatherGroupAndDarkMode() {
        // Takes the gradient's two colours with dark mode off.
        val rain = AppUtils.createGradientDrawable(8, false).colors!!
        assertArrayEquals(intArrayOf(Color.parseColor("#65798D"), Color.parseColor("#53697E")), rain)
        // Groups 8 and 18 share the same colours.
        assertArrayEquals(rain, AppUtils.createGradientDrawable(18, false).colors)
        // Dark mode changes the first colour.
        assertEquals(Color.parseColor("#0D1218"), AppUtils.createGradientDrawable(4, true).colors!![0])
        // Groups 1 and 99 give the same colours.
        assertArrayEquals(AppUtils.createGradientDrawable(1, false).colors, AppUtils.createGradientDrawable(99, false).colors)
    }

    @Test
    fun hideKeyboardClosesTheSoftInput() {
        val context = RuntimeEnvironment.getApplication()
        val imm = context.getSystemService(InputMethodManager::class.java)
        val view = View(context)
        // The soft input is shown first, so hideKeyboard has something to close.
        imm.showSoftInput(view, 0)
        AppUtils.hideKeyboard(view)
        assertEquals(false, shadowOf(imm).isSoftInputVisible())
    }

    @Test
    fun parseJsonElementReadsTreesAndEmptyOrBrokenDocuments() {
        assertEquals(3, AppUtils.parseJsonElement(PeekingJsonReader(StringReader("{\"a\":[1,2,3]}"))).asJsonObject["a"].asJsonArray.size())
        // An empty document parses to JsonNull rather than throwing, while a truncated object is a
        // syntax error.
        assertSame(JsonNull.INSTANCE, AppUtils.parseJsonElement(PeekingJsonReader(StringReader(""))))
        assertThrows(JsonSyntaxException::class.java) { AppUtils.parseJsonElement(PeekingJsonReader(StringReader("{\"a\":"))) }
    }

    @Test
    fun runCoroutineBlockCompletesOnceAndRethrows() {
        // One object serves as both arguments. After the first block its state holds the block's
        // result, and a second completion throws IllegalStateException.
        val job = CompleteOnceCoroutine()
        assertEquals("done", AppUtils.runCoroutineBlock(job, job, CoroutineBlock { _, _ -> "done" }))
        assertEquals("done", job.state)
        assertThrows(IllegalStateException::class.java) { AppUtils.runCoroutineBlock(job, job, CoroutineBlock { _, _ -> "again" }) }
        // A fresh coroutine, because the first one is already complete; the block's own exception
        // must come through unchanged.
        val failing = CompleteOnceCoroutine()
        assertThrows(ArithmeticException::class.java) {
            AppUtils.runCoroutineBlock(failing, failing, CoroutineBlock { _, _ -> throw ArithmeticException() })
        }
    }

    @Test
    fun helpersAndVersionCache() {
        // Upper- and lower-case hex letters map to the same value, and 'g' is rejected.
        assertEquals(12, AppUtils.hexDigitValue('C'))
        assertEquals(12, AppUtils.hexDigitValue('c'))
        assertThrows(IllegalArgumentException::class.java) { AppUtils.hexDigitValue('g') }
        assertThrows(IllegalArgumentException::class.java) { AppUtils.createObjectArray(-1) }
        // fillNulls is an extension declared inside AppUtils, hence with(AppUtils). It nulls from
        // index 1 up to, but not including, 3.
        with(AppUtils) { arrayOf<Any?>(1, 2, 3).also { it.fillNulls(1, 3) }.let { assertArrayEquals(arrayOf<Any?>(1, null, null), it) } }
        // accountApkVersion reads 0 here, and mscoreApkVersion returns what was assigned.
        assertEquals(0, VersionConfig.accountApkVersion)
        VersionConfig.mscoreApkVersion = 1191
        assertEquals(1191, VersionConfig.mscoreApkVersion)
    }

    @Test
    fun fontCompatThrowsOnMissingFont() {
        val context = RuntimeEnvironment.getApplication()
        // Index 0 of the array is the fontFamily attribute, and with no font behind it
        // getFontCompat throws NullPointerException.
        val array: TypedArray = context.obtainStyledAttributes(intArrayOf(android.R.attr.fontFamily))
        assertThrows(NullPointerException::class.java) { FontApi26Compat.getFontCompat(array, 0) }
        // Returns the TypedArray to the pool once the check is done.
        array.recycle()
    }
}

/*
 * Collects helpers in one singleton, which also acts as a Gson ObjectConstructor producing a fresh
 * ConcurrentHashMap on each construct call. The helpers cover error text, background gradients,
 * hex digits, the soft keyboard, JSON tree parsing, object arrays and completing a coroutine from
 * a block's result. None of them reads or writes mutable state of the object, so call order
 * between them does not matter.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import b5.CoroutineBlock
import com.google.gson.JsonElement
import com.google.gson.JsonIOException
import com.google.gson.JsonNull
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.ObjectConstructor
import com.google.gson.stream.MalformedJsonException
import java.io.EOFException
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.CompleteOnceCoroutine
import t1.PeekingJsonReader

object AppUtils : ObjectConstructor<Any> {

    override fun construct(): Any = ConcurrentHashMap<Any, Any>()

    val removedTaskMarker = Symbol("REMOVED_TASK")
    val closedEmptyMarker = Symbol("CLOSED_EMPTY")

    /**
     * Returns an empty string for null and for any throwable whose cause chain contains an
     * UnknownHostException. Otherwise it returns the full printed trace, including causes.
     */
    fun stackTraceToString(tr: Throwable?): String {
        if (tr == null) {
            return ""
        }
        var cause: Throwable? = tr
        while (cause != null) {
            if (cause is UnknownHostException) {
                return ""
            }
            cause = cause.cause
        }
        val sw = StringWriter()
        val pw = PrintWriter(sw)
        tr.printStackTrace(pw)
        pw.flush()
        return sw.toString()
    }

    /**
     * Codes without a branch, such as 0 or 20, get the first light palette in both light and dark
     * mode, and code 1 in light mode gets that same palette. In light mode, code 3, codes 7 to 11
     * and code 18 use only two stops.
     */
    fun createGradientDrawable(code: Int, isDarkMode: Boolean): GradientDrawable {
        var gradientColors = intArrayOf(Color.parseColor("#1570C3"), Color.parseColor("#4D96D8"), Color.parseColor("#FFEEBC"))

        if (code == 1) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#1570C3"), Color.parseColor("#4D96D8"), Color.parseColor("#FFEEBC")) else intArrayOf(Color.parseColor("#131931"),Color.parseColor("#1A2239"), Color.parseColor("#2C364F"))
        }
        else if (code == 2) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#3471B9"), Color.parseColor("#4586D1"), Color.parseColor("#86B7EF"))
            else intArrayOf(Color.parseColor("#1D2838"), Color.parseColor("#263243"), Color.parseColor("#3A4554"))
        }
        else if (code == 3) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#64809D"), Color.parseColor("#52708F"))
            else intArrayOf(Color.parseColor("#1F2B3A"), Color.parseColor("#283546"), Color.parseColor("#334151"))
        }
        else if (code == 4) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#303E51"), Color.parseColor("#444F60"), Color.parseColor("#4B5565"))
            else intArrayOf(Color.parseColor("#0D1218"), Color.parseColor("#171D25"), Color.parseColor("#30353C"))
        }
        else if (code == 5) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#606465"), Color.parseColor("#494B52"), Color.parseColor("#464750"))
            else intArrayOf(Color.parseColor("#3F4546"), Color.parseColor("#282A30"), Color.parseColor("#20212A"))
        }
        else if (code == 7 || code == 8 || code == 9 || code == 10 || code == 18 || code == 11) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#65798D"), Color.parseColor("#53697E"))
            else intArrayOf(Color.parseColor("#242C36"), Color.parseColor("#2A323D"), Color.parseColor("#3A4048"))
        }
        else if (code == 12 || code == 13 || code == 14 || code == 15 || code == 17) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#94A6BD"), Color.parseColor("#8295AE"), Color.parseColor("#7C8FA8"))
            else intArrayOf(Color.parseColor("#1E2C3F"), Color.parseColor("#223145"), Color.parseColor("#394558"))
        }
        else if (code == 16 || code == 6 || code == 19) {
            gradientColors = if (!isDarkMode) intArrayOf(Color.parseColor("#917D64"), Color.parseColor("#95846E"), Color.parseColor("#B09E86"))
            else intArrayOf(Color.parseColor("#3E3529"), Color.parseColor("#41382C"), Color.parseColor("#574F44"))
        }

        // Dithering smooths banding between the stops. With no orientation set, the drawable uses
        // GradientDrawable's default of top to bottom.
        return GradientDrawable().apply {
            setDither(true)
            shape = GradientDrawable.RECTANGLE
            colors = gradientColors
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }
    }

    /**
     * Lowercase digits indexed by their value, so HEX_DIGITS[11] is 'b'.
     */
    val HEX_DIGITS = charArrayOf(
        '0', '1', '2', '3', '4', '5', '6', '7',
        '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    )

    /**
     * Inverse of HEX_DIGITS that also accepts uppercase: 'b' and 'B' both give 11, and any other
     * character throws IllegalArgumentException.
     */
    fun hexDigitValue(digit: Char): Int {
        return if (digit in '0'..'9') {
            digit - '0'
        } else if (digit in 'a'..'f') {
            digit - 'a' + 10
        } else if (digit in 'A'..'F') {
            digit - 'A' + 10
        } else {
            throw IllegalArgumentException("$digit" + "Unexpected hex digit: ")
        }
    }

    fun hideKeyboard(view: View) {
        // The safe cast makes this a no-op if the service is not an InputMethodManager.
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun parseJsonElement(reader: PeekingJsonReader): JsonElement {
        var isEmpty = true
        // The catch clauses below must keep their order. EOFException and MalformedJsonException
        // are IOException subclasses, so moving the IOException catch above them would turn empty
        // documents and syntax errors into JsonIOException.
        try {
            reader.peekToken()
            // isEmpty turns false only once reader.peekToken() returns. An EOFException before that point
            // is an empty document, while one after it is a truncated document and becomes
            // JsonSyntaxException.
            isEmpty = false
            return p1.JsonElementReader.INSTANCE.read(reader)
        } catch (e: EOFException) {
            // an empty document reads as JSON null
            if (!isEmpty) {
                throw JsonSyntaxException(e)
            }
            return JsonNull.INSTANCE
        } catch (e: MalformedJsonException) {
            throw JsonSyntaxException(e)
        } catch (e: IOException) {
            throw JsonIOException(e)
        } catch (e: NumberFormatException) {
            throw JsonSyntaxException(e)
        }
    }

    /**
     * Sets every index from fromIndex up to but excluding toIndex to null. Nothing happens when
     * fromIndex >= toIndex, and indices past the array end throw ArrayIndexOutOfBoundsException.
     */
    fun Array<Any?>.fillNulls(fromIndex: Int, toIndex: Int): Unit {
        for (i in fromIndex until toIndex)
            this[i] = null
    }

    fun createObjectArray(capacity: Int): Array<Any?> {
        // A zero capacity yields an empty array, and a negative one throws
        // IllegalArgumentException here rather than NegativeArraySizeException.
        require(capacity >= 0) { "capacity must be non-negative." }
        return arrayOfNulls<Any>(capacity)
    }

    fun runCoroutineBlock(
        coroutine: CompleteOnceCoroutine,
        receiver: CompleteOnceCoroutine,
        block: CoroutineBlock<CompleteOnceCoroutine, CompleteOnceCoroutine, Any?>
    ): Any? {
        val result = try {
            // Any throwable from the block is wrapped as CompletedExceptionally, so it completes
            // the coroutine instead of escaping this call.
            block.invoke(receiver, coroutine)
        } catch (e: Throwable) {
            CompletedExceptionally(e)
        }
        // A suspended block has produced no result yet, so the coroutine is left incomplete and
        // suspension is passed to the caller.
        if (result === CoroutineSingletons.COROUTINE_SUSPENDED) return CoroutineSingletons.COROUTINE_SUSPENDED
        val data: Any? = coroutine.makeCompletingOnce(result)
        // When coroutine.makeCompletingOnce returns the SharedValues.PENDING marker, the call also reports suspension.
        if (data === com.google.gson.internal.SharedValues.PENDING) return CoroutineSingletons.COROUTINE_SUSPENDED
        data.let {
            // An exceptional final state is rethrown as its cause, and any other state is
            // unwrapped to the plain value.
            if (it is CompletedExceptionally) throw it.cause
            return com.google.gson.internal.SharedValues.unboxState(data)
        }
    }

}

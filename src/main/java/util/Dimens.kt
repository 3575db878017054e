/*
 * Converts dp to pixels using the display density of the system resources.
 */
package util

import android.content.res.Resources

/**
 * dp to px with the system display density, for code that has no Context at hand.
 */
object Dimens {
    fun dpToPx(dp: Float): Float = DpConverter.toPixels(dp)

    object DpConverter {
        @JvmStatic
        fun toPixels(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

        @JvmStatic
        fun dpToPx(dp: Float): Int = (toPixels(dp) + 0.5f).toInt()
    }
}

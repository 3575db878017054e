/*
 * Reads a font attribute on API 26 and later, and the !! assertion turns a null result into
 * NullPointerException.
 */
package app.util

import android.content.res.TypedArray
import android.graphics.Typeface
import androidx.annotation.DoNotInline
import androidx.annotation.RequiresApi
import androidx.annotation.StyleableRes

@RequiresApi(26)
object FontApi26Compat {
    @DoNotInline
    fun getFontCompat(typedArray: TypedArray, @StyleableRes index: Int): Typeface {
        return typedArray.getFont(index)!!
    }
}

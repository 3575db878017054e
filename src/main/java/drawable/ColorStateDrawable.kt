/*
 * Setting the colour from a ColorStateList makes the fill change as the drawable's state changes,
 * for example on press.
 */
package drawable

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable

/**
 * A rounded rectangle filled with a colour state list (its colour follows the view's state).
 */
class ColorStateDrawable(colors: ColorStateList) : GradientDrawable() {
    init {
        shape = RECTANGLE
        color = colors
    }
}

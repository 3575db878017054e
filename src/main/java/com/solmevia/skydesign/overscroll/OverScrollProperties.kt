/*
 * Supplies properties that let a dynamic animation read and write a view's X or Y translation,
 * with writes cut to whole pixels.
 */
package com.solmevia.skydesign.overscroll

import android.view.View
import androidx.dynamicanimation.animation.FloatPropertyCompat

object OverScrollProperties {

    object translationXProperty : FloatPropertyCompat<View>("translationX") {

        override fun getValue(view: View): Float {
            return view.translationX
        }

        override fun setValue(view: View, value: Float) {
            // toInt() truncates toward zero, so 3.7 is stored as 3.0 and -3.7 as -3.0; getValue
            // returns that stored value.
            view.translationX = value.toInt().toFloat()
        }

    }

    object translationYProperty : FloatPropertyCompat<View>("translationY") {

        override fun getValue(view: View): Float {
            return view.translationY
        }

        override fun setValue(view: View, value: Float) {
            view.translationY = value.toInt().toFloat()
        }
    }
}

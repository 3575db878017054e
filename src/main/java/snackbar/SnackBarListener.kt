/*
 * Extends Material's ContentViewCallback with two callbacks for the bar's slide value and for its
 * old and new heights.
 */
package snackbar

import com.google.android.material.snackbar.ContentViewCallback

/**
 * The content of a Sky snackbar: Material's content callback (it animates its content in and out),
 * plus the slide value and height changes of the bar.
 */
interface SnackBarListener : ContentViewCallback {
    fun onValueChanged(value: Int)

    fun onHeightChanged(oldHeight: Int, newHeight: Int)
}

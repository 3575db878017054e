/*
 * Exposes the view that a row's fade animation changes.
 */
package app.listeners

import android.view.View

/**
 * A list row whose [fadeView] MultiAnimatorUpdateListener (action 0) fades.
 */
interface FadeItemHolder {
    val fadeView: View
}

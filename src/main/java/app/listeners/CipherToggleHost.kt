/*
 * Lets the masking toggle reach the password field and redraw its icon.
 */
package app.listeners

import android.widget.EditText

/**
 * A view with a password field whose masking ClickActionListener (action 0) toggles.
 */
interface CipherToggleHost {
    /**
     * May be null, and is then nothing to toggle.
     */
    val passwordField: EditText?

    /** Redraws the eye icon after the masking changed. */
    fun refreshCipherState()
}

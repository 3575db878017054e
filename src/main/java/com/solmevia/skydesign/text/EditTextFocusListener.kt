/*
 * Refreshes the clear button of the given SkyEditText every time the observed view gains or loses
 * focus.
 */
package com.solmevia.skydesign.text

import android.view.View

class EditTextFocusListener(@JvmField val editText: SkyEditText) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        this.editText.updateClearButton()
    }
}

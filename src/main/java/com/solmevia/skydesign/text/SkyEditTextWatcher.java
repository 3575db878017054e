/*
 * Forwards only afterTextChanged to the SkyEditText it was built with, by calling its
 * onEditTextChanged; the before and during callbacks do nothing.
 */
package com.solmevia.skydesign.text;

import android.text.Editable;
import android.text.TextWatcher;

public final class SkyEditTextWatcher implements TextWatcher {
    public final SkyEditText editText;

    public SkyEditTextWatcher(SkyEditText skyEditText) {
        this.editText = skyEditText;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        this.editText.onEditTextChanged();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}

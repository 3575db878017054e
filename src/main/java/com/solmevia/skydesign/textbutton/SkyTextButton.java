package com.solmevia.skydesign.textbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solmevia.textbutton.SkyTextButton2;

/**
 * Every override here only calls the superclass method, so all behavior comes from SkyTextButton2.
 */
public class SkyTextButton extends SkyTextButton2 {
    /**
     * This is the context-plus-attributes form that layout inflation uses.
     */
    public SkyTextButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // solmevia.textbutton.SkyTextButton2
    public void setButtonType(int i) {
        super.setButtonType(i);
    }

    @Override // solmevia.textbutton.SkyTextButton2, android.view.View
    public void setClickable(boolean z) {
        super.setClickable(z);
    }

    @Override // solmevia.textbutton.SkyTextButton2, android.view.View
    public void setEnabled(boolean z) {
        super.setEnabled(z);
    }

    @Override // solmevia.textbutton.SkyTextButton2
    public void setProgress(float f) {
        super.setProgress(f);
    }

    @Override // solmevia.textbutton.SkyTextButton2
    public void setSizeType(int i) {
        super.setSizeType(i);
    }

    @Override // solmevia.textbutton.SkyTextButton2
    public void setTextLengthLimit(boolean z) {
        super.setTextLengthLimit(z);
    }
}

package com.solmevia.skydesign.textbutton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import solmevia.textbutton.SkyTextButtonBase;

/**
 * Every override here only calls the superclass method, so all behavior comes from SkyTextButtonBase.
 */
public class SkyTextButton extends SkyTextButtonBase {
    /**
     * This is the context-plus-attributes form that layout inflation uses.
     */
    public SkyTextButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setButtonType(int i) {
        super.setButtonType(i);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase, android.view.View
    public void setClickable(boolean z) {
        super.setClickable(z);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase, android.view.View
    public void setEnabled(boolean z) {
        super.setEnabled(z);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setProgress(float f) {
        super.setProgress(f);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setSizeType(int i) {
        super.setSizeType(i);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setTextLengthLimit(boolean z) {
        super.setTextLengthLimit(z);
    }
}

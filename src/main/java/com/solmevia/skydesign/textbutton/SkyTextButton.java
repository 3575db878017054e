/*
 * A SkyTextButton is a concrete text button view that keeps no state of its own, so what each
 * setter's int, float or boolean means is decided by SkyTextButtonBase.
 */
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
     * This is the only constructor, and it has the signature layout inflation calls; code that
     * creates the view directly must pass an AttributeSet or null.
     */
    public SkyTextButton(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * The meaning of each buttonType and sizeType value comes from the base class, not from this
     * class.
     */
    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setButtonType(int buttonType) {
        super.setButtonType(buttonType);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase, android.view.View
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase, android.view.View
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setProgress(float progress) {
        super.setProgress(progress);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setSizeType(int sizeType) {
        super.setSizeType(sizeType);
    }

    @Override // solmevia.textbutton.SkyTextButtonBase
    public void setTextLengthLimit(boolean textLengthLimit) {
        super.setTextLengthLimit(textLengthLimit);
    }
}

/*
 * Takes focus in touch mode itself. The static handleClick focuses it, then asks the input method
 * to show the keyboard for the focused view.
 */
package com.solmevia.skydesign.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

/**
 * A PIN entry box; a tap on it (routed through SkyClickDispatcher) focuses its entry and opens the
 * keyboard.
 */
public class SkyPinView extends FrameLayout {
    public SkyPinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
    }

    public static void handleClick(SkyPinView pinView, View clicked) {
        pinView.requestFocus();
        // findFocus gives the view now holding focus inside the pin view, or null, in which case
        // the pin view itself is used.
        View focused = pinView.findFocus();
        InputMethodManager imm = (InputMethodManager) pinView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focused != null ? focused : pinView, InputMethodManager.SHOW_IMPLICIT);
    }
}

package com.google.gson.internal;

import com.solmevia.weather.R;

/**
 * The app's widget attribute arrays (R.styleable), read by index, and small view helpers.
 */
public final class d {
    /** Touch effects: 0 scale, 1 drawable, 2 enable, 3 type. */
    public static final int[] A = R.styleable.SkyTouchEffect;

    private d() {
    }
}

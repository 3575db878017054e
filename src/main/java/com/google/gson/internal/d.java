package com.google.gson.internal;

import com.solmevia.weather.R;

/**
 * The app's widget attribute arrays (R.styleable), read by index, and small view helpers.
 */
public final class d {
    /** SkySpinner: 0 entries, 2 mode (0 dialog). */
    public static final int[] t = com.solmevia.weather.R.styleable.SkySpinner;
    /** SkySpinner: 0 the entries when android:entries is not set. */
    public static final int[] B = com.solmevia.weather.R.styleable.SkySpinnerEntries;
    /** Sky preferences: 0 caption, 1/2 card dimensions, 9 show arrow, 10 space height, 13 colour. */
    public static final int[] p = com.solmevia.weather.R.styleable.SkyPreference;
    /** Preference text and key: 4 android:title, 6 android:key, 26 key, 34 title. */
    public static final int[] c = com.solmevia.weather.R.styleable.SkyPreferenceText;
    /** SkyTextButton: see the SkyTextButton styleable for the index of each attribute. */
    public static final int[] y = com.solmevia.weather.R.styleable.SkyTextButton;
    /** SkyEditText: see the SkyEditText styleable for the index of each attribute. */
    public static final int[] m = com.solmevia.weather.R.styleable.SkyEditText;
    /** SkyCircleLoadingProgress: see its styleable for the index of each attribute. */
    public static final int[] i = com.solmevia.weather.R.styleable.SkyCircleLoadingProgress;
    /** Touch effects: 0 scale, 1 drawable, 2 enable, 3 type. */
    public static final int[] A = R.styleable.SkyTouchEffect;

    private d() {
    }
}

/*
 * Exposes R.styleable arrays as public constants so widgets can read their XML attributes by
 * index, for example through obtainStyledAttributes. Each index noted on a field follows that
 * attribute's position in its styleable. If the resource gains or reorders attributes, those
 * indices shift, and the readers must change with them. Each field refers to the same array as R,
 * not a copy, so writing into one element changes it for every reader. SKY_TOUCH_EFFECT names R
 * through the import and the rest spell out the full path, but both reach the same class.
 */
package com.google.gson.internal;

import com.solmevia.weather.R;

/**
 * The app's widget attribute arrays (R.styleable), read by index, and small view helpers.
 */
public final class Styleables {
    /** SkyBottomPanelBehavior: 0 hideable, 1 skipCollapsed, 2 draggable, 3 peek, 4 half, 5 expanded height. */
    public static final int[] SKY_BOTTOM_PANEL_BEHAVIOR = com.solmevia.weather.R.styleable.SkyBottomPanelBehavior_Layout;
    /** SwipeMenuLayout: 0 content view id, 1 menu view id. */
    public static final int[] SWIPE_MENU_LAYOUT = com.solmevia.weather.R.styleable.SwipeMenuLayout;
    /** SkySwipeRecyclerView: 0 right swipe, 1 full open, 2 auto close, 3 left swipe, 4 long-press drag, 5 menu, 6 touch mode. */
    public static final int[] SKY_SWIPE_RECYCLER_VIEW = com.solmevia.weather.R.styleable.SkySwipeRecyclerView;
    /**
     * SkyTitleBar: 0 background, 1 pressed alpha, 2 unpressed alpha, 3 action text colour, 4 press effect,
     * 5 subtitle colour, 6 centre title, 7 title colour, 8 title height, 9 title width.
     */
    public static final int[] SKY_TITLE_BAR = com.solmevia.weather.R.styleable.SkyTitleBar;
    /** SkySpinner: 0 entries, 2 mode (0 dialog). */
    public static final int[] SKY_SPINNER = com.solmevia.weather.R.styleable.SkySpinner;
    /** SkySpinner: 0 the entries when android:entries is not set. */
    public static final int[] SKY_SPINNER_ENTRIES = com.solmevia.weather.R.styleable.SkySpinnerEntries;
    /** Sky preferences: 0 caption, 1/2 card dimensions, 9 show arrow, 10 space height, 13 colour. */
    public static final int[] SKY_PREFERENCE = com.solmevia.weather.R.styleable.SkyPreference;
    /** Preference text and key: 4 android:title, 6 android:key, 26 key, 34 title. */
    public static final int[] SKY_PREFERENCE_TEXT = com.solmevia.weather.R.styleable.SkyPreferenceText;
    /** SkyTextButton: see the SkyTextButton styleable for the index of each attribute. */
    public static final int[] SKY_TEXT_BUTTON = com.solmevia.weather.R.styleable.SkyTextButton;
    /** SkyEditText: see the SkyEditText styleable for the index of each attribute. */
    public static final int[] SKY_EDIT_TEXT = com.solmevia.weather.R.styleable.SkyEditText;
    /** SkyCircleLoadingProgress: see its styleable for the index of each attribute. */
    public static final int[] SKY_CIRCLE_LOADING_PROGRESS = com.solmevia.weather.R.styleable.SkyCircleLoadingProgress;
    /** Touch effects: 0 scale, 1 drawable, 2 enable, 3 type. */
    public static final int[] SKY_TOUCH_EFFECT = R.styleable.SkyTouchEffect;

    /**
     * Static only, so this class is never instantiated.
     */
    private Styleables() {
    }

    /** dp to whole px with the system density. */
    public static int dpToPx(float dp) {
        // Only forwards the call. How fractions are rounded is decided inside
        // util.Dimens.DpConverter.dpToPx.
        return util.Dimens.DpConverter.dpToPx(dp);
    }
}

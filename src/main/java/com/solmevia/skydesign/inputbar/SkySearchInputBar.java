/*
 * Builds its two children in code: a capsule holding a weighted EditText and, to its right, a
 * cancel TextView. The cancel view starts visible so that its first layout yields a width.
 * onRightViewMeasured then hides it again outside search mode. showSearch switches the mode,
 * clearing the field on exit, and slides the cancel view by that width once it is known.
 */
package com.solmevia.skydesign.inputbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solmevia.skydesign.round.layout.SkyRoundCircleLinearLayout;
import com.solmevia.weather.R;

import util.Dimens;

/**
 * A search bar: a capsule holding the search field and, while searching, a cancel text on its right.
 * The capsule's radius and the cancel text's width are taken from their first layout.
 */
public class SkySearchInputBar extends LinearLayout {
    private static final long ANIM_DURATION = 200L;

    public final EditText searchEt;
    private final SkyRoundCircleLinearLayout searchViewContainer;
    private final TextView searchViewRightView;
    /** Set once the cancel text has been laid out, with its width in px. */
    public boolean rightViewMeasured;
    public int rightViewWidth;
    /**
     * The mode last asked of showSearch; the hide animation's end action checks it again.
     */
    private boolean searchShown;

    public SkySearchInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEt = new EditText(context);
        // Without its default background, the field shows no underline and lets the capsule's
        // colour show through.
        searchEt.setBackground(null);
        searchEt.setHint(R.string.sky_search_hint);
        searchEt.setSingleLine();
        searchEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchViewContainer = new SkyRoundCircleLinearLayout(context);
        searchViewContainer.setGravity(Gravity.CENTER_VERTICAL);
        searchViewContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.sky_control_color_dn_alpha5));
        int side = Dimens.DpConverter.dpToPx(12f);
        searchViewContainer.setPadding(side, 0, side, 0);
        // Width 0 with weight 1 gives the field all the capsule width left after the 12dp side
        // paddings.
        searchViewContainer.addView(searchEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        searchViewRightView = new TextView(context);
        searchViewRightView.setText(R.string.sky_search_cancel);
        searchViewRightView.setTextColor(ContextCompat.getColor(context, R.color.sky_common_color_dn_finish));
        searchViewRightView.setPadding(Dimens.DpConverter.dpToPx(16f), 0, 0, 0);
        searchViewRightView.setGravity(Gravity.CENTER_VERTICAL);
        // The capsule takes whatever width the cancel view leaves, so hiding the cancel view
        // widens it.
        addView(searchViewContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(searchViewRightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Registered while the cancel view is still visible, so its first layout has a real width.
        searchViewRightView.getViewTreeObserver().addOnGlobalLayoutListener(new SearchBarWidthListener(this));
        searchViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SearchContainerLayoutListener(this));
    }

    public EditText getSearchEt() {
        return searchEt;
    }

    /** The same field as {@link #getSearchEt()}. */
    public EditText getSearchViewEditText() {
        return searchEt;
    }

    public SkyRoundCircleLinearLayout getSearchViewContainer() {
        return searchViewContainer;
    }

    public TextView getSearchViewRightView() {
        return searchViewRightView;
    }

    public boolean isSearchShown() {
        return searchShown;
    }

    /** The cancel text was measured while shown for its first layout; outside search mode it goes. */
    public static void onRightViewMeasured(SkySearchInputBar bar) {
        // Search mode may already be on by the first layout; the view then stays.
        if (!bar.searchShown) {
            bar.searchViewRightView.setVisibility(View.GONE);
        }
    }

    /** Enters or leaves search mode; {@code animate} slides the cancel text in or out. */
    public void showSearch(boolean show, boolean animate) {
        searchShown = show;
        // Stops a running slide first, so two slides never act on the view at once.
        searchViewRightView.animate().cancel();
        if (!show) {
            searchEt.getText().clear();
            searchEt.clearFocus();
        }
        // Without a measured width there is no slide distance. Translation is reset in case a
        // stopped slide left the view offset.
        if (!animate || !rightViewMeasured) {
            searchViewRightView.setTranslationX(0f);
            searchViewRightView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            searchViewRightView.setVisibility(View.VISIBLE);
            // Starts shifted right by its own width, out of its slot, and slides back; a view 60
            // px wide goes from 60 to 0 in 200 ms.
            searchViewRightView.setTranslationX(rightViewWidth);
            searchViewRightView.animate().translationX(0f).setDuration(ANIM_DURATION).start();
        } else {
            // The view keeps its slot until the slide ends. It is hidden then only if no
            // showSearch(true) came in between.
            searchViewRightView.animate().translationX(rightViewWidth).setDuration(ANIM_DURATION)
                    .withEndAction(() -> {
                        if (!searchShown) {
                            searchViewRightView.setVisibility(View.GONE);
                        }
                    }).start();
        }
    }
}

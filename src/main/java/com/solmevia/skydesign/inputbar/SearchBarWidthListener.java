package com.solmevia.skydesign.inputbar;

import android.view.ViewTreeObserver;

/**
 * Waits for the first layout that gives the right view a width, then records it once.
 */
public final class SearchBarWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SkySearchInputBar searchBar;

    public SearchBarWidthListener(SkySearchInputBar skySearchInputBar) {
        this.searchBar = skySearchInputBar;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        SkySearchInputBar skySearchInputBar = this.searchBar;
        // Width is 0 until the right view has been laid out.
        if (skySearchInputBar.getSearchViewRightView().getWidth() > 0) {
            // Removed first so later layout passes do not measure again.
            skySearchInputBar.getSearchViewRightView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // The flag and width are set before onRightViewMeasured so the callback sees them.
            skySearchInputBar.rightViewMeasured = true;
            skySearchInputBar.rightViewWidth = skySearchInputBar.getSearchViewRightView().getWidth();
            SkySearchInputBar.onRightViewMeasured(skySearchInputBar);
        }
    }
}

/*
 * Waits for the search bar's right view to get a nonzero width. It then removes itself, stores
 * that width and a measured flag on the bar, and calls SkySearchInputBar.onRightViewMeasured once.
 */
package com.solmevia.skydesign.inputbar;

import android.view.ViewTreeObserver;

public final class SearchBarWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SkySearchInputBar searchBar;

    public SearchBarWidthListener(SkySearchInputBar skySearchInputBar) {
        this.searchBar = skySearchInputBar;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // A layout pass that leaves the width at 0 keeps the listener registered for the next
        // pass.
        if (searchBar.getSearchViewRightView().getWidth() > 0) {
            searchBar.getSearchViewRightView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            searchBar.rightViewMeasured = true;
            searchBar.rightViewWidth = searchBar.getSearchViewRightView().getWidth();
            SkySearchInputBar.onRightViewMeasured(searchBar);
        }
    }
}

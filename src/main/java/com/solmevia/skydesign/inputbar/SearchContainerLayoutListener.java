/*
 * Gives the search container fully rounded ends once it has a height: the radius is set to half
 * the height, and the listener removes itself first so this runs only once.
 */
package com.solmevia.skydesign.inputbar;

import android.view.ViewTreeObserver;

public final class SearchContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final SkySearchInputBar searchBar;

    public SearchContainerLayoutListener(SkySearchInputBar skySearchInputBar) {
        this.searchBar = skySearchInputBar;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        if (searchBar.getSearchViewContainer().getHeight() > 0) {
            searchBar.getSearchViewContainer().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Integer division: a 41 px height gives a radius of 20.
            searchBar.getSearchViewContainer().setRadius(searchBar.getSearchViewContainer().getHeight() / 2);
        }
    }
}

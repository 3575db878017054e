package com.solmevia.skydesign.overscroll;

import android.view.View;

import com.bumptech.glide.manager.BaseCoreServiceManager;

import scrollcheck.ScrollChecker;

/**
 * Both checks delegate to BaseCoreServiceManager with this checker's orientation; the down check also passes the
 * direction.
 */
public final class OverScrollChecker extends ScrollChecker {
    @Override
    public final boolean canScrollUp(View view) {
        return BaseCoreServiceManager.isAtStart(view, this.orientation);
    }

    @Override
    public final boolean canScrollDown(View view) {
        return BaseCoreServiceManager.isAtEnd(view, this.orientation, this.direction);
    }
}

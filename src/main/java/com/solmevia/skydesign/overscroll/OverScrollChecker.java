package com.solmevia.skydesign.overscroll;

import android.view.View;

import com.bumptech.glide.manager.g;

import scrollcheck.ScrollChecker;

/**
 * Both checks delegate to g with this checker's orientation; the down check also passes the
 * direction.
 */
public final class OverScrollChecker extends ScrollChecker {
    @Override
    public final boolean canScrollUp(View view) {
        return g.d(view, this.orientation);
    }

    @Override
    public final boolean canScrollDown(View view) {
        return g.b(view, this.orientation, this.direction);
    }
}

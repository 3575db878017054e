package com.solmevia.skydesign.indexbar.scroller;

import android.graphics.Rect;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

/**
 * FrameLayout hosting the fast scroll thumb for a RecyclerView.
 */
public class RecyclerViewFastScroller extends FrameLayout {
    static {
        new Rect();
    }

    public int getThumbHeight() {
        return 0;
    }

    public int getThumbOffsetY() {
        return 0;
    }

    /**
     * Returning false lets alpha be applied directly, without an offscreen layer.
     */
    @Override // android.view.View
    public final boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    @RequiresApi(29)
    public final WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        // Insets are passed on to FrameLayout unchanged.
        return super.onApplyWindowInsets(windowInsets);
    }

    public void setThumbOffsetY(int offsetY) {
        if (offsetY == 0) {
            throw null;
        }
        throw null;
    }

    protected RecyclerViewFastScroller() {
        super(null);
    }
}

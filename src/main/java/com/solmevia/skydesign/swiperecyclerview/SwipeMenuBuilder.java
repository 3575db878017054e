/*
 * Holds a swipe item's menu mode and creates its menu views on demand: ONE needs a left
 * SwipeMenuView, TWO a left and a right one.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;

// A swipe menu builder.
public final class SwipeMenuBuilder {
    public final Context context;
    public SwipeMenuView leftMenuView;
    public SwipeMenuView rightMenuView = null;
    public boolean menuLocked;
    public MenuMode menuMode;

    public enum MenuMode{
        NONE,
        ONE,
        TWO
    }

    public SwipeMenuBuilder(Context context) {
        this.context = context;
        menuMode = MenuMode.NONE;
    }


    /**
     * Views are made only when missing and never dropped, so choosing ONE or NONE later keeps
     * views already built.
     */
    public final void setMenuMode(MenuMode menuMode) {
        if (menuMode == MenuMode.ONE) {
            if (leftMenuView == null) {
                leftMenuView = new SwipeMenuView(context);
            }
        } else if (menuMode == MenuMode.TWO) {
            if (leftMenuView == null) {
                leftMenuView = new SwipeMenuView(context);
            }

            if (rightMenuView == null) {
                rightMenuView = new SwipeMenuView(context);
            }
        }
        this.menuMode = menuMode;
    }
}

/*
 * Implements MenuPresenter with no behaviour: every callback is ignored and every query reports
 * that nothing was handled, created or saved. It fits wherever a presenter is required but none of
 * these actions should have any effect.
 */
package ui.menu;

import android.content.Context;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class EmptyMenuPresenter implements MenuPresenter {

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
    }

    @Override
    public boolean collapseItemActionView(@Nullable MenuBuilder menu, MenuItemImpl item) {
        // False reports that no action view was collapsed by this presenter.
        return false;
    }

    @Override
    public final boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) {
        // Likewise, false reports that no action view was expanded.
        return false;
    }

    @Override
    public final void updateMenuView(boolean cleared) {

    }

    @Override
    public final void setCallback(MenuPresenter.Callback callback) {

    }

    @Override
    public final boolean onSubMenuSelected(SubMenuBuilder subMenu) {
        // False means the submenu selection is not consumed here.
        return false;
    }

    @Override
    public final int getId() {
        // Always 0, so this presenter carries no distinct id.
        return 0;
    }

    @Nullable
    @Override
    public final MenuView getMenuView(ViewGroup viewGroup) {
        // No menu view is ever created, so callers receive null.
        return null;
    }

    @Override
    public final boolean flagActionItems() {
        return false;
    }

    @Override
    public final void initForMenu(Context context, MenuBuilder menu) {

    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        // Null means no state is saved, and the restore method ignores whatever it is given.
        return null;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {

    }
}

/*
 * Two roles, chosen by constructor: the code constructor makes one tile holding only an icon, and
 * the XML one makes a row's container. The container lazily creates a SwipeMenuBuilder, whose mode
 * and left and right menu views decide what bindMenu attaches. onMeasure sizes every child
 * exactly, and onLayout lines them up left to right with a fixed gap. performMenuClick maps a
 * tapped menu back to the row's adapter position and menu index.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectImageView;
import com.solmevia.weather.R;

import swipe.OnItemMenuClickListener;

/**
 * A row's swipe menu. Declared in the row layout (the SwipeMenuLayout's menu view) it holds the
 * row's SwipeMenuBuilder and lays out the builder's menus side by side: menu1 (the builder's left
 * menu view), then menu2 after a gap. Created by the builder, it is one menu: a tile with a
 * centred icon, the tile being the icon view itself. SwipeMenuLayout places the whole menu past the row's right edge and scrolls the
 * menus' contents into view, so nothing here clips to its bounds.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * Fixed at construction; when true, onLayout places only the icon.
     */
    private final boolean singleMenu;
    private SwipeMenuBuilder mSwipeMenuBuilder;
    private SkyTouchEffectImageView iconView;
    /**
     * Both set by bindMenu; until then performMenuClick ignores taps.
     */
    private RecyclerView.ViewHolder viewHolder;
    private OnItemMenuClickListener menuClickListener;

    /** One menu, made by SwipeMenuBuilder. */
    public SwipeMenuView(Context context) {
        super(context);
        singleMenu = true;
        setClickable(true);
        setClipChildren(false);
        iconView = new SkyTouchEffectImageView(context, null);
        iconView.setScaleType(android.widget.ImageView.ScaleType.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The row's menu, from a layout. */
    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        singleMenu = false;
        setClipChildren(false);
    }

    public SwipeMenuBuilder getMSwipeMenuBuilder() {
        // Made on first access. Every getter below goes through here, so reading a menu creates
        // the builder.
        if (mSwipeMenuBuilder == null) {
            mSwipeMenuBuilder = new SwipeMenuBuilder(getContext());
        }
        return mSwipeMenuBuilder;
    }

    /** The icon of a single menu; null on the row's menu. */
    public SkyTouchEffectImageView getIconView() {
        return iconView;
    }

    public View getMenu1() {
        return getMSwipeMenuBuilder().leftMenuView;
    }

    public View getMenu2() {
        return getMSwipeMenuBuilder().rightMenuView;
    }

    /** How far the content scrolls to show the menus at rest. */
    public int getSmallOpenWidth() {
        // TWO mode uses the two-menu width; every other mode, NONE included, uses the one-menu
        // width.
        return getResources().getDimensionPixelSize(getMSwipeMenuBuilder().menuMode == SwipeMenuBuilder.MenuMode.TWO
                ? R.dimen.solmevia_swipe_recyclerview_menu_two_width : R.dimen.solmevia_swipe_recyclerview_menu_one_width);
    }

    /**
     * Takes the builder's menus as they are after the creator ran for this row, and where their
     * clicks go.
     */
    public void bindMenu(RecyclerView.ViewHolder viewHolder, OnItemMenuClickListener listener) {
        this.viewHolder = viewHolder;
        this.menuClickListener = listener;
        SwipeMenuBuilder builder = getMSwipeMenuBuilder();
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_width);
        // The left menu attaches in every mode but NONE and the right menu only in TWO; a null
        // menu is skipped. The colours apply only to icons that have no background yet.
        attachMenu(builder.menuMode != SwipeMenuBuilder.MenuMode.NONE ? builder.leftMenuView : null, menuWidth, 0xFFE84026);
        attachMenu(builder.menuMode == SwipeMenuBuilder.MenuMode.TWO ? builder.rightMenuView : null, menuWidth, 0xFF3482FF);
        // Menus the mode no longer uses leave the row.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // A child stays only as the left menu outside NONE or as the right menu in TWO; going
            // from TWO to NONE removes both.
            if (!(builder.menuMode != SwipeMenuBuilder.MenuMode.NONE && child == builder.leftMenuView)
                    && !(builder.menuMode == SwipeMenuBuilder.MenuMode.TWO && child == builder.rightMenuView)) {
                removeViewAt(i);
            }
        }
        // The parent must not clip either, or menus drawn beyond this view would be cut at its
        // bounds.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).setClipChildren(false);
        }
    }

    private void attachMenu(SwipeMenuView menu, int width, int color) {
        // A menu already attached here keeps its background and is not added again, so rebinding a
        // row leaves it in place.
        if (menu == null || menu.getParent() == this) {
            return;
        }
        // The tile is the icon view, as the menu's own background would not scroll into view.
        if (menu.getIconView().getBackground() == null) {
            GradientDrawable tile = new GradientDrawable();
            tile.setColor(color);
            // The 12dp radius in px, e.g. 36 px at density 3.
            tile.setCornerRadius(12 * getResources().getDisplayMetrics().density);
            menu.getIconView().setBackground(tile);
        }
        addView(menu, new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    /** A tap on menu1 or menu2 goes to the menu click listener with the row's position. */
    public void performMenuClick(View menu) {
        // Taps before bindMenu, and views that are not menus, are ignored.
        if (menuClickListener == null || viewHolder == null || !(menu instanceof SwipeMenuView)) {
            return;
        }
        SwipeMenuBuilder builder = getMSwipeMenuBuilder();
        // Passes the tapped menu's icon, the row position read now (-1 if the row left the
        // adapter), 0 for menu1 or 1 otherwise, and whether it is the left menu.
        menuClickListener.onItemMenuClick(((SwipeMenuView) menu).getIconView(), viewHolder.getBindingAdapterPosition(),
                menu == getMenu1() ? 0 : 1, menu == builder.leftMenuView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width or height in the params is used as is; MATCH_PARENT and WRAP_CONTENT,
            // both negative, take this view's full size. So a 200 px menu in a 1080 px view
            // measures 200, while the icon's MATCH_PARENT measures 1080.
            child.measure(MeasureSpec.makeMeasureSpec(lp.width >= 0 ? lp.width : width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height >= 0 ? lp.height : height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (singleMenu) {
            iconView.layout(0, 0, iconView.getMeasuredWidth(), iconView.getMeasuredHeight());
            return;
        }
        int gap = getResources().getDimensionPixelSize(R.dimen.solmevia_swipe_recyclerview_menu_margin);
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Two 200 px menus with a 16 px gap land at 0 to 200 and 216 to 416.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
        }
    }
}

/*
 * Extends RecyclerView with swipe-out item menus and drag support. setAdapter wraps the caller's
 * adapter in a SwipeAdapterWrapper and hands it the listeners, the menu creator and the XML swipe
 * flags, and an AdapterDataObserver repeats each change of the caller's adapter on that wrapper.
 * Touch interception finds the SwipeMenuLayout under a DOWN and closes any other open menu. It
 * then leaves mainly horizontal moves to the item so it can swipe, while other moves can scroll
 * the list. The last touched layout and position, the DOWN coordinates and the scroll state are
 * kept across events. Dragging runs through an ItemTouchHelperManager whose mode picks the stock
 * ItemTouchHelper or the SkyItemTouchHelper, and long-press drag is switched off while a menu is
 * open.
 */
package com.solmevia.skydesign.swiperecyclerview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.R;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.toucheffect.effectview.SkyTouchEffectImageView;

import swipe.OnItemClickListener;
import swipe.SwipeMenuCreator;
import touch.ItemStateChangedListener;

import java.util.ArrayList;

public class SkySwipeRecyclerView extends RecyclerView {
    /**
     * Read once from XML and copied into each new wrapper in setAdapter; they cannot change
     * afterwards.
     */
    public final boolean autoCloseEnabled;
    public final boolean fullOpenEnabled;
    /**
     * setAdapter hands the current wrappers to the new adapter wrapper, and each setter also
     * pushes its wrapper to an existing one, so listeners may be set before or after the adapter.
     */
    public ItemClickWrapper itemClickListener;
    public LongClickWrapper longClickListener;
    public MenuClickWrapper menuClickListener;
    public FullOpenWrapper fullOpenListener;
    public SwipeMenuCreator swipeMenuCreator;
    public touch.ItemTouchHelperManager touchHelper;
    /**
     * Latest scroll state, kept by the scroll listener; a DOWN during SCROLL_STATE_SETTLING is
     * intercepted.
     */
    public int scrollState = 0;
    /**
     * Adapter position of the last touched item that has a SwipeMenuLayout, paired with
     * mOpenedMenuLayout; -1 until such an item is touched.
     */
    public int openPosition = -1;
    public final boolean leftSwipeEnabled;
    public final boolean rightSwipeEnabled;

    /**
     * Forwards menu clicks only when a listener was given, so the setter may be passed null.
     */
    public static final class MenuClickWrapper implements swipe.OnItemMenuClickListener {
        public final swipe.OnItemMenuClickListener clickListener;

        public MenuClickWrapper(swipe.OnItemMenuClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public final void onItemMenuClick(SkyTouchEffectImageView menuView, int adapterPosition, int menuPosition, boolean isLeftMenu) {
            if (clickListener != null) {
                clickListener.onItemMenuClick(menuView, adapterPosition, menuPosition, isLeftMenu);
            }
        }
    }


    /**
     * Drops clicks when there is no listener or when the position is NO_POSITION, meaning
     * RecyclerView could not determine it.
     */
    public static final class ItemClickWrapper implements OnItemClickListener {
        public final OnItemClickListener clickListener;

        public ItemClickWrapper(OnItemClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public final void onItemClick(int position, View view) {
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(position, view);
            }
        }
    }

    /**
     * Returns false, leaving the long press unconsumed, when there is no listener or no valid
     * position.
     */
    public static final class LongClickWrapper implements swipe.OnItemLongClickListener {
        public final swipe.OnItemLongClickListener longClickListener;

        public LongClickWrapper(swipe.OnItemLongClickListener longClickListener) {
            this.longClickListener = longClickListener;
        }

        @Override
        public final boolean onItemLongClick(View view, View childView, int position) {
            if (longClickListener != null && position != RecyclerView.NO_POSITION) {
                return this.longClickListener.onItemLongClick(view, childView, position);
            }
            return false;
        }
    }

    /**
     * Forwards full-open events only when a listener was given.
     */
    public static final class FullOpenWrapper implements swipe.OnItemFullOpenListener {
        public final swipe.OnItemFullOpenListener fullOpenListener;

        public FullOpenWrapper(swipe.OnItemFullOpenListener fullOpenListener) {
            this.fullOpenListener = fullOpenListener;
        }

        @Override
        public final void onItemFullOpen(View touchView, int position, boolean full) {
            if (fullOpenListener != null) {
                this.fullOpenListener.onItemFullOpen(touchView, position, full);
            }
        }
    }

    public boolean longPressDragEnabled = false;
    public boolean swipeMenuEnabled = true;
    /**
     * 1 selects the SkyItemTouchHelper path in ensureTouchHelper; any other value uses the stock
     * ItemTouchHelper. It is read when the helper is built in the constructor, so later changes do
     * not switch helpers.
     */
    public int touchMode = 0;
    /**
     * Adapter positions whose items may not swipe; checked on every intercepted event and applied
     * to the touched SwipeMenuLayout.
     */
    public final ArrayList<Integer> excludedPositions = new ArrayList<>();
    public int touchState = 0;
    /**
     * Scaled system touch slop in pixels; within it on both axes a move counts as a tap in
     * shouldHandleMove.
     */
    public final int touchSlop;
    /**
     * Wrapper built by setAdapter around the caller's adapter; null when no adapter is set.
     */
    public swipe.SwipeAdapterWrapper mWrapperAdapter;
    /**
     * Menu layout of the last touched item with a menu; closed when a DOWN lands on another
     * position or when the list itself gets a MOVE.
     */
    public SwipeMenuLayout mOpenedMenuLayout;


    public SkySwipeRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkySwipeRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);

        setItemAnimator(new animator.SwipeItemAnimator());
        setOverScrollMode(View.OVER_SCROLL_NEVER);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.google.gson.internal.Styleables.SKY_SWIPE_RECYCLER_VIEW);
        swipeMenuEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeMenuEnabled, true);
        longPressDragEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeLongPressDragEnabled, false);
        leftSwipeEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeLeftEnabled, true);
        rightSwipeEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeRightEnabled, true);
        autoCloseEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeAutoCloseEnabled, false);
        fullOpenEnabled = typedArray.getBoolean(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeFullOpenEnabled, false);
        touchMode = typedArray.getInt(com.solmevia.weather.R.styleable.SkySwipeRecyclerView_swipeTouchMode, 0);
        typedArray.recycle();
        // Runs after touchMode is read because it builds the touch helper with that mode; the
        // ensureTouchHelper call after it then finds the helper already built.
        setLongPressDragEnabled(longPressDragEnabled);
        ensureTouchHelper();
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        // Only the scroll state is kept, for the settling check on ACTION_DOWN in
        // onInterceptTouchEvent.
        addOnScrollListener(new OnScrollListener() {
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * RecyclerView observes the wrapper, not the caller's adapter, so this observer, registered on
     * the caller's adapter in setAdapter, repeats the caller's notifications on the wrapper with
     * the same positions and no offset.
     */
    public final AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            mWrapperAdapter.notifyItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void onChanged() {
            mWrapperAdapter.notifyDataSetChanged();
        }

        public final void onItemRangeInserted(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            mWrapperAdapter.notifyItemMoved(fromPosition, toPosition);
        }

        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            mWrapperAdapter.notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    /**
     * Decides interception after DOWN from the distance to downX/downY. A move past touchSlop that
     * is more horizontal than vertical returns false so the item can swipe, a move within the slop
     * on both axes returns false as a tap, and anything else returns shouldIntercept,
     * RecyclerView's own decision. With touchSlop 8 and DOWN at (100, 200): at (80, 205) deltaX is
     * 20 and deltaY -5, so it returns false; at (98, 170) deltaX is 2 and deltaY 30, so
     * RecyclerView decides.
     */
    public final boolean shouldHandleMove(int currentX, int currentY, boolean shouldIntercept) {
        int deltaX = downX - currentX;
        int deltaY = downY - currentY;
        if (Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
            return false;
        }
        if (Math.abs(deltaY) < touchSlop && Math.abs(deltaX) < touchSlop) {
            return false;
        }
        return shouldIntercept;
    }

    /**
     * Builds the helper manager once; later calls do nothing. Mode 1 attaches the
     * SkyItemTouchHelper by hand: it detaches from any previous list, then registers as item
     * decoration, item touch listener and child attach listener and gets a gesture detector. Other
     * modes use the stock attachToRecyclerView.
     */
    public final void ensureTouchHelper() {
        if (this.touchHelper == null) {
            this.touchHelper = new touch.ItemTouchHelperManager(getContext(), this.touchMode);
            int mode = this.touchMode;
            touch.SkyItemTouchHelper itemTouchHelper;
            if (mode == 1) {
                itemTouchHelper = this.touchHelper.skyItemTouchHelper;
                // Attaching to the list it already serves is skipped, so no listener is registered
                // twice.
                if (itemTouchHelper.recyclerView != this) {
                    // The same touch listener instance is removed from the old list and added to
                    // this one below.
                    RecyclerView.OnItemTouchListener itemTouchHelperGestureListener = itemTouchHelper.onItemTouchListener;
                    if (itemTouchHelper.recyclerView != null) {
                        // Detach from the previous RecyclerView and drop pending animations and gesture state
                        itemTouchHelper.recyclerView.removeItemDecoration(itemTouchHelper);
                        itemTouchHelper.recyclerView.removeOnItemTouchListener(itemTouchHelperGestureListener);
                        itemTouchHelper.recyclerView.removeOnChildAttachStateChangeListener(itemTouchHelper);
                        ArrayList<touch.SkyItemTouchHelper.RecoverAnimation> recoverAnimations = itemTouchHelper.recoverAnimations;
                        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                            touch.SkyItemTouchHelper.RecoverAnimation recoverAnimation = recoverAnimations.get(i);
                            recoverAnimation.valueAnimator.cancel();
                            itemTouchHelper.callback.clearView(recoverAnimation.viewHolder);
                        }
                        recoverAnimations.clear();
                        itemTouchHelper.overdrawChild = null;
                        if (itemTouchHelper.velocityTracker != null) {
                            itemTouchHelper.velocityTracker.recycle();
                            itemTouchHelper.velocityTracker = null;
                        }
                        touch.SkyItemTouchHelper.ItemTouchHelperGestureListener gestureListener = itemTouchHelper.gestureListener;
                        if (gestureListener != null) {
                            gestureListener.shouldReactToLongPress = false;
                            itemTouchHelper.gestureListener = null;
                        }
                        if (itemTouchHelper.gestureDetector != null) {
                            itemTouchHelper.gestureDetector = null;
                        }
                    }
                    itemTouchHelper.recyclerView = this;
                    Resources resources = getResources();
                    // Escape velocities come from RecyclerView's own dimension resources, read in
                    // pixels for this display.
                    itemTouchHelper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
                    itemTouchHelper.maxSwipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
                    itemTouchHelper.recyclerView.addItemDecoration(itemTouchHelper);
                    itemTouchHelper.recyclerView.addOnItemTouchListener(itemTouchHelperGestureListener);
                    itemTouchHelper.recyclerView.addOnChildAttachStateChangeListener(itemTouchHelper);
                    // A new gesture listener and detector are made on each attach, since detaching
                    // drops the old ones.
                    itemTouchHelper.gestureListener = itemTouchHelper.new ItemTouchHelperGestureListener();
                    itemTouchHelper.gestureDetector = new GestureDetectorCompat(itemTouchHelper.recyclerView.getContext(), itemTouchHelper.gestureListener);
                }
            } else {
                this.touchHelper.itemTouchHelper.attachToRecyclerView(this);
            }
        }
    }

    /**
     * ensureTouchHelper attaches only the helper that matches the mode, so only one of this getter
     * and getSkyItemTouchHelper returns the helper attached to this list.
     */
    public ItemTouchHelper getItemTouchHelper() {
        return touchHelper.itemTouchHelper;
    }

    /**
     * Returns the caller's unwrapped adapter, or null when no adapter is set.
     */
    public RecyclerView.Adapter getOriginAdapter() {
        swipe.SwipeAdapterWrapper wrapperAdapter = this.mWrapperAdapter;
        return wrapperAdapter == null ? null : wrapperAdapter.originAdapter;
    }

    public touch.SkyItemTouchHelper getSkyItemTouchHelper() {
        return touchHelper.skyItemTouchHelper;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Swipe handling is active only once a SwipeMenuCreator is set; until then this is plain
        // RecyclerView interception.
        if (swipeMenuCreator == null) {
            return super.onInterceptTouchEvent(motionEvent);
        }
        int pointerCount = motionEvent.getPointerCount();
        // Intercepts every multi-pointer event, so item views never get a second finger and no
        // swipe runs alongside another pointer.
        if (pointerCount > 1) {
            return true;
        }
        int action = motionEvent.getAction();
        int currentX = (int) motionEvent.getX();
        int currentY = (int) motionEvent.getY();
        // Position of the item under the finger; the holder found from it is searched for its menu
        // layout.
        int childAdapterPosition = getChildAdapterPosition(findChildViewUnder(currentX, currentY));
        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(childAdapterPosition);
        SwipeMenuLayout swipeMenuLayout = null;
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            if (!(view instanceof SwipeMenuLayout)) {
                // Breadth-first search for a SwipeMenuLayout inside the item view
                ArrayList<View> pending = new ArrayList<>();
                pending.add(view);
                while (true) {
                    if (pending.isEmpty()) {
                        break;
                    }
                    // Taken from the front, so the shallowest SwipeMenuLayout wins and ties go to
                    // earlier children; with none found, view stays the item view and no layout is
                    // used.
                    View child = pending.remove(0);
                    if (child instanceof ViewGroup) {
                        if (child instanceof SwipeMenuLayout) {
                            view = child;
                            break;
                        }
                        ViewGroup viewGroup = (ViewGroup) child;
                        for (int i = 0; i < viewGroup.getChildCount(); i++) {
                            pending.add(viewGroup.getChildAt(i));
                        }
                    }
                }
            }
            if (view instanceof SwipeMenuLayout) {
                swipeMenuLayout = (SwipeMenuLayout) view;
            }
        }
        SwipeMenuLayout touchedMenuLayout = swipeMenuLayout;
        // Recomputed on each event and pushed to the touched layout, so changes to
        // swipeMenuEnabled or excludedPositions apply on the next touch.
        boolean swipeAllowed = (swipeMenuEnabled && !excludedPositions.contains(childAdapterPosition));
        if (touchedMenuLayout != null) {
            touchedMenuLayout.setSwipeEnable(swipeAllowed);
        }

        if (swipeAllowed) {
            boolean disallow = false;
            // For events other than DOWN, disallow holds RecyclerView's own intercept decision; it
            // is the fallback result of the cases below.
            if (action != MotionEvent.ACTION_DOWN) {
                disallow = super.onInterceptTouchEvent(motionEvent);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = currentX;
                    this.downY = currentY;
                    // A DOWN while the list is settling is fed to RecyclerView and intercepted, so
                    // the touch goes to the list rather than the item under it.
                    if (this.scrollState == SCROLL_STATE_SETTLING) {
                        super.onInterceptTouchEvent(motionEvent);
                        return true;
                    }
                    // RecyclerView still sees every DOWN so it can track the later moves, while
                    // returning false below lets the item receive it.
                    super.onInterceptTouchEvent(motionEvent);
                    // Touching a different position closes the menu left open on the previous one.
                    if (childAdapterPosition != this.openPosition) {
                        SwipeMenuLayout openedLayout = this.mOpenedMenuLayout;
                        if (openedLayout != null && openedLayout.isContentOpen()) {
                            this.mOpenedMenuLayout.closeMenu();
                        }
                    }
                    // Only items with a SwipeMenuLayout replace the tracked layout, so a DOWN on a
                    // plain item keeps the old layout and position.
                    if (touchedMenuLayout != null) {
                        this.mOpenedMenuLayout = touchedMenuLayout;
                        this.openPosition = childAdapterPosition;
                    }
                    SwipeMenuLayout currentLayout = this.mOpenedMenuLayout;
                    // While the tracked menu is open, long-press drag is switched off on the
                    // callback of the active mode, so pressing an open item cannot start a drag.
                    // Otherwise the configured value is restored, which also installs a new
                    // DragStateChangedListener when drag is on.
                    if (currentLayout == null || !currentLayout.isContentOpen()) {
                        setLongPressDragEnabled(this.longPressDragEnabled);
                    } else if (this.touchHelper.mode == 1) {
                        this.touchHelper.skyCallback.longPressDragEnabled = false;
                    } else {
                        this.touchHelper.callback.longPressDragEnabled = false;
                    }
                    return false;
                // UP and CANCEL use the same slop test as MOVE, so a tap or a mainly horizontal
                // release is not intercepted.
                case MotionEvent.ACTION_UP:
                    return shouldHandleMove(currentX, currentY, disallow);
                case MotionEvent.ACTION_MOVE:
                    boolean shouldHandleMove = shouldHandleMove(currentX, currentY, disallow);
                    if (this.mOpenedMenuLayout == null) {
                        return shouldHandleMove;
                    }
                    ViewParent parent = getParent();
                    if (parent == null) {
                        return shouldHandleMove;
                    }
                    int deltaX = this.downX - currentX;
                    // deltaX > 0 means the finger moved left since DOWN: DOWN at x 300 and now at
                    // 260 gives 40. Opening counts only if the tracked layout's builder has a mode
                    // other than NONE; closing needs a rightward move with the content scrolled by
                    // at least the small open width.
                    boolean canOpenMenu = deltaX > 0 && this.mOpenedMenuLayout.menuView.getMSwipeMenuBuilder() != null && this.mOpenedMenuLayout.menuView.getMSwipeMenuBuilder().menuMode != SwipeMenuBuilder.MenuMode.NONE;
                    boolean canCloseMenu = deltaX < 0 && this.mOpenedMenuLayout.contentView.getScrollX() >= this.mOpenedMenuLayout.menuView.getSmallOpenWidth();
                    // When neither holds, passing false lets an enclosing scrolling parent
                    // intercept the gesture again.
                    parent.requestDisallowInterceptTouchEvent(canOpenMenu || canCloseMenu);
                    return shouldHandleMove;
                case MotionEvent.ACTION_CANCEL:
                    return shouldHandleMove(currentX, currentY, disallow);
                // Any other action returns RecyclerView's own decision.
                default:
                    return disallow;
            }
        }
        // Swiping is off for the list or for this position, so the event gets default handling.
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A MOVE reaching the list itself means the list, not an item, is handling the drag, so an
        // open menu is closed as the list scrolls.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            SwipeMenuLayout swipeMenuLayout = this.mOpenedMenuLayout;
            if (swipeMenuLayout != null && swipeMenuLayout.isContentOpen()) {
                this.mOpenedMenuLayout.closeMenu();
            }
        }
        return super.onTouchEvent(motionEvent);
    }

    public void removeItemStateChangedListener(ItemStateChangedListener listener) {
        ensureTouchHelper();
        this.touchHelper.removeItemStateChangedListener(listener);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        swipe.SwipeAdapterWrapper previousWrapper = mWrapperAdapter;
        if (previousWrapper != null) {
            // The single shared observer is taken off the old caller's adapter first, so that
            // adapter's later changes are not forwarded to the new wrapper.
            previousWrapper.originAdapter.unregisterAdapterDataObserver(adapterDataObserver);
        }
        if (adapter == null) {
            mWrapperAdapter = null;
        } else {
            adapter.registerAdapterDataObserver(adapterDataObserver);
            mWrapperAdapter = new swipe.SwipeAdapterWrapper(getContext(), adapter, this);
            // Listeners and the menu creator set earlier are copied in here; the XML swipe flags
            // reach the wrapper only at this point.
            mWrapperAdapter.setOnItemClickListener(itemClickListener);
            mWrapperAdapter.setOnItemLongClickListener(longClickListener);
            mWrapperAdapter.swipeMenuCreator = swipeMenuCreator;
            mWrapperAdapter.setOnItemMenuClickListener(menuClickListener);
            mWrapperAdapter.setOnItemFullOpenListener(fullOpenListener);
            mWrapperAdapter.leftSwipeEnabled = leftSwipeEnabled;
            mWrapperAdapter.rightSwipeEnabled = rightSwipeEnabled;
            mWrapperAdapter.autoCloseEnabled = autoCloseEnabled;
            mWrapperAdapter.fullOpenEnabled = fullOpenEnabled;
        }
        RecyclerView.Adapter wrapper = mWrapperAdapter;
        if (wrapper != null) {
            // Copied before super.setAdapter attaches the wrapper, since RecyclerView.Adapter
            // refuses this change once it has observers. adapter is non-null whenever a wrapper
            // exists.
            wrapper.setHasStableIds(adapter.hasStableIds());
        }
        super.setAdapter(mWrapperAdapter);
    }

    /**
     * Writes the flag to the callback of the manager's active mode. Enabling also installs a new
     * DragStateChangedListener, while disabling leaves the state listener unchanged.
     * onInterceptTouchEvent calls this on DOWN to restore the flag.
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
        ensureTouchHelper();
        if (touchHelper.mode == 1) {
            touchHelper.skyCallback.longPressDragEnabled = longPressDragEnabled;
        } else {
            touchHelper.callback.longPressDragEnabled = longPressDragEnabled;
        }

        if (longPressDragEnabled) {
            setOnItemStateChangedListener(new swipe.DragStateChangedListener(this));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // A wrapper is made even for a null listener; it then ignores clicks.
        itemClickListener = new ItemClickWrapper(listener);
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setOnItemClickListener(itemClickListener);
        }
    }

    public void setOnItemFullOpenListener(swipe.OnItemFullOpenListener listener) {
        FullOpenWrapper wrapper = new FullOpenWrapper(listener);
        this.fullOpenListener = wrapper;
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setOnItemFullOpenListener(wrapper);
        }
    }

    public void setOnItemLongClickListener(swipe.OnItemLongClickListener longClickListener) {
        this.longClickListener = new LongClickWrapper(longClickListener);
        if (mWrapperAdapter != null) {
            mWrapperAdapter.setOnItemLongClickListener(this.longClickListener);
        }
    }

    public void setOnItemMenuClickListener(swipe.OnItemMenuClickListener listener) {
        MenuClickWrapper wrapper = new MenuClickWrapper(listener);
        this.menuClickListener = wrapper;
        if (this.mWrapperAdapter != null) {
            this.mWrapperAdapter.setOnItemMenuClickListener(wrapper);
        }
    }

    public void setOnItemMoveListener(touch.OnItemMoveListener listener) {
        ensureTouchHelper();
        this.touchHelper.setOnItemMoveListener(listener);
    }

    public void setOnItemMovementListener(touch.OnItemMovementListener listener) {
        ensureTouchHelper();
        this.touchHelper.setOnItemMovementListener(listener);
    }

    public void setOnItemStateChangedListener(ItemStateChangedListener listener) {
        ensureTouchHelper();
        this.touchHelper.setOnItemStateChangedListener(listener);
    }

    /**
     * Read on the next intercepted event; a menu that is already open is not closed here.
     */
    public void setSwipeItemMenuEnabled(boolean enabled) {
        this.swipeMenuEnabled = enabled;
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        // Setting null returns onInterceptTouchEvent to plain RecyclerView behaviour.
        this.swipeMenuCreator = creator;
        if (this.mWrapperAdapter != null) {
            this.mWrapperAdapter.swipeMenuCreator = creator;
        }
    }

    /**
     * Coordinates of the last DOWN, set in onInterceptTouchEvent and used by shouldHandleMove and
     * the MOVE branch.
     */
    public int downX;
    public int downY;

}

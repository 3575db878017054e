/*
 * Wraps a caller's adapter so a swipe list can add menu and click behaviour without that adapter
 * knowing. Every adapter call is forwarded to originAdapter unchanged, and both bind calls then
 * run bindSwipe on the bound row. bindSwipe finds the row's SwipeMenuLayout, resets and refills
 * its menu builder, wires menu taps and auto-close, and hands the layout the shared SwipeInfo and
 * the single delete listener. A click listener first set after a row is bound reaches that row
 * only on its next bind. A replaced one takes effect at once, because the lambdas read the field
 * on every tap.
 */
package swipe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solmevia.skydesign.swiperecyclerview.SkySwipeRecyclerView;
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuBuilder;
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuLayout;
import com.solmevia.skydesign.swiperecyclerview.SwipeMenuView;

import java.util.ArrayDeque;
import java.util.List;

/**
 * The adapter SkySwipeRecyclerView really shows: the caller's adapter (originAdapter) does the
 * rows; on each bind this sets up the row's SwipeMenuLayout (menus from the creator, shared
 * SwipeInfo, delete handling) and routes row and menu clicks to the list's listeners.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class SwipeAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // Every data and lifecycle call below goes straight to this adapter, so its items, view types
    // and ids are the list's.
    public final RecyclerView.Adapter originAdapter;
    public SwipeMenuCreator swipeMenuCreator;
    /** Rows may be swiped left to show their menu. */
    public boolean leftSwipeEnabled = true;
    public boolean rightSwipeEnabled = true;
    /** A menu closes after its click. */
    public boolean autoCloseEnabled;
    /** A full swipe goes to the full-open listener instead of clicking menu1. */
    public boolean fullOpenEnabled;
    // One per wrapper and shared by every row, so all rows use the same list reference, vibrator
    // and tick effect.
    private final SwipeInfo swipeInfo;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private OnItemMenuClickListener itemMenuClickListener;
    private OnItemFullOpenListener itemFullOpenListener;

    // Built once and set on every row. It reads fullOpenEnabled and itemFullOpenListener at swipe
    // time, so changing them affects rows already bound. A row whose layout has no menu view or no
    // menu1, with full open not handled, gets no action.
    private final ItemDeleteListener deleteListener = (layout, position, menuLocked) -> {
        if (fullOpenEnabled && itemFullOpenListener != null) {
            itemFullOpenListener.onItemFullOpen(layout, position, true);
        } else if (layout.menuView != null && layout.menuView.getMenu1() != null) {
            // Same as a tap on menu1 of an unlocked menu: slide all the way, then click it.
            layout.openMenu1();
        }
    };

    public SwipeAdapterWrapper(Context context, RecyclerView.Adapter origin, SkySwipeRecyclerView recyclerView) {
        this.originAdapter = origin;
        this.swipeInfo = new SwipeInfo(recyclerView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.itemMenuClickListener = listener;
    }

    public void setOnItemFullOpenListener(OnItemFullOpenListener listener) {
        this.itemFullOpenListener = listener;
    }

    // Count, view types and ids come from originAdapter unchanged, so a position means the same
    // row in the wrapper and in the caller's adapter.
    @Override
    public int getItemCount() {
        return originAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return originAdapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return originAdapter.getItemId(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The caller's adapter creates the row. Nothing is added here, so any SwipeMenuLayout must
        // already be part of the row's own layout.
        return originAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        originAdapter.onBindViewHolder(holder, position);
        bindSwipe(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A partial rebind with payloads also reruns bindSwipe, so the menu builder and listeners
        // are reset even when only part of the row changed.
        originAdapter.onBindViewHolder(holder, position, payloads);
        bindSwipe(holder, position);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Recycle, attach and detach callbacks pass straight through; the row's swipe layout is
        // set up again only on its next bind.
        originAdapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) {
        return originAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        originAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        originAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        originAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        originAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    private void bindSwipe(RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        // Null when the row contains no SwipeMenuLayout; clicks are still wired below, before that
        // check returns.
        SwipeMenuLayout layout = findSwipeMenuLayout(itemView);
        if (itemClickListener != null) {
            // The position is read at tap time rather than taken from position, so it stays right
            // after moves. It is RecyclerView.NO_POSITION when the row no longer has a bound
            // position.
            itemView.setOnClickListener(v -> itemClickListener.onItemClick(holder.getBindingAdapterPosition(), v));
        }
        if (itemLongClickListener != null) {
            // A long press reports the menu's content view as child when there is one, otherwise
            // the item view is passed twice.
            View child = layout != null && layout.contentView != null ? layout.contentView : itemView;
            itemView.setOnLongClickListener(v -> itemLongClickListener.onItemLongClick(v, child, holder.getBindingAdapterPosition()));
        }
        if (layout == null) {
            return;
        }
        SwipeMenuView menuView = layout.menuView;
        if (menuView != null) {
            // The builder is the row's own and is set up again for every bind.
            SwipeMenuBuilder builder = menuView.getMSwipeMenuBuilder();
            // Resetting to no menu and unlocked means a recycled row never keeps the previous
            // position's menus. If the creator sets nothing for this position, the row shows none.
            builder.setMenuMode(SwipeMenuBuilder.MenuMode.NONE);
            builder.menuLocked = false;
            // The creator gets the bind position and runs only while left swipe is on; with left
            // swipe off or no creator, the row stays in MenuMode.NONE.
            if (swipeMenuCreator != null && leftSwipeEnabled) {
                swipeMenuCreator.onCreateMenu(builder, position);
            }
            // The tap handler reads itemMenuClickListener when a menu is tapped, and the listener
            // runs before auto-close. Auto-close still applies when no listener is set.
            menuView.bindMenu(holder, (icon, adapterPosition, menuPosition, isLeftMenu) -> {
                if (itemMenuClickListener != null) {
                    itemMenuClickListener.onItemMenuClick(icon, adapterPosition, menuPosition, isLeftMenu);
                }
                if (autoCloseEnabled) {
                    layout.closeMenu();
                }
            });
        }
        // Runs even when the row has no menu view, so every layout that is found gets the holder
        // and the shared SwipeInfo.
        layout.bindViewHolder(holder, swipeInfo);
        layout.setOnItemDeleteListener(deleteListener);
    }

    /** The first SwipeMenuLayout in the row, breadth first, or null. */
    static SwipeMenuLayout findSwipeMenuLayout(View itemView) {
        // Breadth first, with the item view itself checked first, so a shallower layout wins. A
        // row with a SwipeMenuLayout at depth 2 and another directly under the item view returns
        // the direct child. A row without one is searched in full before null is returned.
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(itemView);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (view instanceof SwipeMenuLayout) {
                return (SwipeMenuLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }
}

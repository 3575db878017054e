/*
 * Builds both drag helpers up front, each around its own callback, and both callbacks share one
 * set of listeners. Nothing is attached here: the list attaches whichever helper mode selects.
 * Both callbacks ask dragFlags for the allowed directions and ask move to perform a move. Both
 * report drag start and release through dispatchStateChanged, so listeners see the same
 * DRAG-then-IDLE sequence whichever helper runs.
 */
package touch;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press drag of a list's rows: mode 1 runs the list's own SkyItemTouchHelper, any other mode
 * the AndroidX ItemTouchHelper. Moves go to the move listener, allowed directions come from the
 * movement listener, and drag starts and ends go to every item state listener.
 */
public class ItemTouchHelperManager {
    public final int mode;
    public final DragCallback callback = new DragCallback();
    public final SkyDragCallback skyCallback = new SkyDragCallback();
    /**
     * Each helper is created with its own callback and lives as long as the manager; neither is
     * attached to a list here.
     */
    public final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
    public final SkyItemTouchHelper skyItemTouchHelper = new SkyItemTouchHelper(skyCallback);
    private final List<ItemStateChangedListener> stateListeners = new ArrayList<>();
    private OnItemMoveListener moveListener;
    private OnItemMovementListener movementListener;

    public ItemTouchHelperManager(Context context, int mode) {
        this.mode = mode;
    }

    /** Adds the listener; one equal to a listener already added is not added again. */
    public void setOnItemStateChangedListener(ItemStateChangedListener listener) {
        // contains uses equals. A data class listener such as DragStateChangedListener, equal for
        // the same list, is therefore registered once however often it is passed. A null listener
        // is ignored.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeItemStateChangedListener(ItemStateChangedListener listener) {
        // Removal also uses equals, so an equal new instance removes the one registered earlier.
        stateListeners.remove(listener);
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        this.movementListener = listener;
    }

    void dispatchStateChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Iterates over a copy, so a listener may add or remove listeners during its callback
        // without disturbing this loop. Such changes take effect from the next dispatch.
        for (ItemStateChangedListener listener : new ArrayList<>(stateListeners)) {
            listener.onItemStateChanged(viewHolder, actionState);
        }
    }

    int dragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (movementListener != null) {
            // A movement listener replaces the layout-based default below entirely, for every row.
            return movementListener.getDragFlags(recyclerView, viewHolder);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so it must be tested first; otherwise a
        // horizontal grid would get only left and right.
        if (layoutManager instanceof GridLayoutManager) {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
            return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Vertical linear lists, other layout managers and a list with no layout manager all drag
        // up and down.
        return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    }

    boolean move(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Without a move listener every move is refused, so a dragged row never trades places.
        return moveListener != null && moveListener.onItemMove(from, to);
    }

    /** Callback of the AndroidX helper: drag only, no swipe-to-dismiss. */
    public final class DragCallback extends ItemTouchHelper.Callback {
        /**
         * Off until the owner sets it; the AndroidX helper reads it to decide whether a long press
         * starts a drag.
         */
        public boolean longPressDragEnabled;

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Drag flags come from dragFlags and swipe flags are 0; makeMovementFlags places both
            // for the idle state.
            return makeMovementFlags(dragFlags(recyclerView, viewHolder), 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                              @NonNull RecyclerView.ViewHolder target) {
            return move(viewHolder, target);
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // Swipe flags are always 0 (the swipe menu owns horizontal swipes); a row that still
            // ends up swiped is rebound in place rather than lost.
            RecyclerView.Adapter<?> adapter = viewHolder.getBindingAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(viewHolder.getBindingAdapterPosition());
            }
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return longPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // On release the AndroidX helper passes a null holder with IDLE. Only the non-idle
            // state, the start of a drag, is passed on below.
            super.onSelectedChanged(viewHolder, actionState);
            // The idle state is reported from clearView, with the released row.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                dispatchStateChanged(viewHolder, actionState);
            }
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Super clears the row's translation and elevation before listeners hear IDLE, so they
            // see the row back in place.
            super.clearView(recyclerView, viewHolder);
            dispatchStateChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }

    /** Callback of the list's own helper, with the same listeners. */
    public final class SkyDragCallback extends SkyItemTouchHelper.Callback {
        @Override
        public int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return dragFlags(recyclerView, viewHolder);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            return move(from, to);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // SkyItemTouchHelper calls this only with DRAG when a row is picked up, so every state
            // is passed on; release arrives through clearView.
            dispatchStateChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView.ViewHolder viewHolder) {
            // Listeners hear IDLE from here, once the recovery animation ends or a detach cancels
            // it.
            super.clearView(viewHolder);
            dispatchStateChanged(viewHolder, ItemTouchHelper.ACTION_STATE_IDLE);
        }
    }
}

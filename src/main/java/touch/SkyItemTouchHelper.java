/*
 * Runs a drag through three cooperating parts. The gesture listener starts it on long press. The
 * touch listener tracks the finger, moves rows and ends the drag on up or cancel. onDraw places
 * the dragged row from the shared state every frame. That shared state is selected, the touch
 * origin, the per-axis delta and the row's layout position at pick-up. select switches between
 * dragging and not, and recover animates a released row home before the callback clears it.
 * recyclerView and the gesture detector must be set before a long press can start anything.
 */
package touch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The swipe list's own long-press drag helper. A long press picks a row up; it follows the finger
 * along its allowed directions (drawn on top, raised), and is moved over the row under its centre
 * through the callback; on release it animates back into its slot. SkySwipeRecyclerView attaches
 * it by hand: it sets recyclerView, adds this as decoration, the touch listener and the child
 * attach listener, and creates the gesture listener and detector.
 */
public class SkyItemTouchHelper extends RecyclerView.ItemDecoration
        implements RecyclerView.OnChildAttachStateChangeListener {

    /** What the helper asks and tells about a drag. */
    public abstract static class Callback {
        /**
         * Off by default. The gesture listener reads it on every long press, so turning it off
         * stops new drags but not one already running.
         */
        public boolean longPressDragEnabled;

        /** ItemTouchHelper.UP/DOWN/LEFT/RIGHT flags; 0 means the row can't be dragged. */
        public abstract int getDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to);

        public abstract void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState);

        /** The row is back in its slot: its drag translation and elevation are cleared. */
        public void clearView(RecyclerView.ViewHolder viewHolder) {
            View view = viewHolder.itemView;
            view.setTranslationX(0f);
            view.setTranslationY(0f);
            // Elevation is reset here rather than animated; recovery animates only x and y.
            view.setTranslationZ(0f);
        }
    }

    /** A released row animating from where it was dropped back into its slot. */
    public static final class RecoverAnimation {
        public final ValueAnimator valueAnimator;
        public final RecyclerView.ViewHolder viewHolder;

        RecoverAnimation(ValueAnimator valueAnimator, RecyclerView.ViewHolder viewHolder) {
            this.valueAnimator = valueAnimator;
            this.viewHolder = viewHolder;
        }
    }

    public final Callback callback;
    public RecyclerView recyclerView;
    /**
     * Released rows still animating home. An entry leaves the list when its animation ends or its
     * row is detached, whichever comes first, so clearView runs once per release.
     */
    public final ArrayList<RecoverAnimation> recoverAnimations = new ArrayList<>();
    /**
     * The dragged row's view while a drag runs, null otherwise.
     */
    public View overdrawChild;
    /**
     * Obtained when a row is picked up, fed every touch event, and recycled on release.
     */
    public VelocityTracker velocityTracker;
    public ItemTouchHelperGestureListener gestureListener;
    public GestureDetectorCompat gestureDetector;
    public float swipeEscapeVelocity;
    public float maxSwipeEscapeVelocity;

    /**
     * The dragged row, or null; the touch listener claims events only while it is set.
     */
    private RecyclerView.ViewHolder selected;
    private float initialTouchX;
    private float initialTouchY;
    /**
     * The finger's offset from the pick-up point, zeroed on any axis the row may not move along.
     */
    private float dX;
    private float dY;
    /**
     * The row's layout left and top at pick-up. Together with dX and dY they give where the row
     * should be drawn, even after moves lay it out again.
     */
    private float selectedStartX;
    private float selectedStartY;
    /**
     * Read from the callback once per pick-up; a changed answer takes effect only on the next
     * drag.
     */
    private int dragFlags;

    public final RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // The detector sees every event before the list acts on it, so a long press is noticed
            // while the list still owns the gesture.
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(e);
            }
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                initialTouchX = e.getX();
                initialTouchY = e.getY();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && selected != null) {
                select(null);
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            // Returning true while a row is selected makes the list send the rest of the gesture
            // to onTouchEvent instead of scrolling.
            return selected != null;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(e);
            }
            if (velocityTracker != null) {
                velocityTracker.addMovement(e);
            }
            // Before a pick-up, events only feed the detector and the tracker.
            if (selected == null) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    updateDelta(e);
                    // The delta is updated before moveIfNecessary, which reads it, and invalidate
                    // makes onDraw apply the new position.
                    moveIfNecessary();
                    recyclerView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    select(null);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            // A child asking to keep the gesture drops any running drag. select's own request goes
            // to the list's parent, so it does not come back through here.
            if (disallowIntercept && selected != null) {
                select(null);
            }
        }
    };

    public SkyItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Picks a row up on long press, when drag is on and the row may move. */
    public class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean shouldReactToLongPress = true;

        @Override
        public boolean onDown(@NonNull MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent e) {
            // All three checks must pass; the helper stays inert until recyclerView is set.
            if (!shouldReactToLongPress || !callback.longPressDragEnabled || recyclerView == null) {
                return;
            }
            // findChildViewUnder takes row translation into account, so a row that is still
            // recovering is found where it is drawn.
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child == null) {
                return;
            }
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
            // A zero from getDragFlags refuses the pick-up here, before select asks the callback
            // again.
            if (viewHolder == null || callback.getDragFlags(recyclerView, viewHolder) == 0) {
                return;
            }
            // The origin moves to the long-press point and the delta is cleared. The row therefore
            // starts exactly where it lies, and any finger movement before the press was
            // recognised is ignored.
            initialTouchX = e.getX();
            initialTouchY = e.getY();
            dX = 0f;
            dY = 0f;
            select(viewHolder);
        }
    }

    private void updateDelta(MotionEvent e) {
        // With flags UP|DOWN and the finger going from 100,200 to 130,260, dX of 30 drops to 0 and
        // dY stays 60, so the row slides only vertically.
        dX = e.getX() - initialTouchX;
        dY = e.getY() - initialTouchY;
        if ((dragFlags & (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)) == 0) {
            dX = 0f;
        }
        if ((dragFlags & (ItemTouchHelper.UP | ItemTouchHelper.DOWN)) == 0) {
            dY = 0f;
        }
    }

    /** Moves the dragged row over the row under its centre, if the callback takes the move. */
    private void moveIfNecessary() {
        View view = selected.itemView;
        // The centre uses the pick-up position plus the delta, not the row's current layout. For
        // example, top 300, height 100 and dY 120 give a centre y of 470, inside a row laid out
        // from 400 to 500.
        float centerX = selectedStartX + dX + view.getWidth() / 2f;
        float centerY = selectedStartY + dY + view.getHeight() / 2f;
        // Scanning from the last child favours the row drawn on top where bounds overlap. Edges
        // count as inside, and the first hit ends the scan even when no move follows.
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View other = recyclerView.getChildAt(i);
            if (other == view || centerX < other.getLeft() || centerX > other.getRight()
                    || centerY < other.getTop() || centerY > other.getBottom()) {
                continue;
            }
            RecyclerView.ViewHolder target = recyclerView.getChildViewHolder(other);
            // Rows without an adapter position and a row holding the same position are skipped.
            // onMove's result is not used; any relayout it causes is absorbed by onDraw.
            if (target != null && target.getAbsoluteAdapterPosition() != RecyclerView.NO_POSITION
                    && target.getAbsoluteAdapterPosition() != selected.getAbsoluteAdapterPosition()) {
                callback.onMove(recyclerView, selected, target);
            }
            return;
        }
    }

    /** Starts dragging viewHolder, or with null releases the dragged row into its slot. */
    private void select(RecyclerView.ViewHolder viewHolder) {
        // Selecting the current row again, or releasing when nothing is dragged, changes nothing.
        if (viewHolder == selected) {
            return;
        }
        RecyclerView.ViewHolder previous = selected;
        // selected changes before recover runs, so the touch listener stops claiming events for
        // the old row at once.
        selected = viewHolder;
        if (previous != null) {
            recover(previous);
        }
        if (viewHolder != null) {
            View view = viewHolder.itemView;
            // The flags are fetched again at pick-up and kept for updateDelta.
            dragFlags = callback.getDragFlags(recyclerView, viewHolder);
            selectedStartX = view.getLeft();
            selectedStartY = view.getTop();
            overdrawChild = view;
            // 8 dp of elevation lifts the row above its neighbours; at density 2.75 that is 22
            // pixels.
            view.setTranslationZ(8f * view.getResources().getDisplayMetrics().density);
            velocityTracker = VelocityTracker.obtain();
            // Asks the list's parent, such as a scrolling container, not to take over the gesture
            // while the row is dragged.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            recyclerView.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS);
            // Listeners hear DRAG only after the row is lifted and the tracker is ready.
            callback.onSelectedChanged(viewHolder, ItemTouchHelper.ACTION_STATE_DRAG);
        } else {
            // No IDLE is sent here; it comes from clearView once the row is back in its slot.
            overdrawChild = null;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }
        // Redraws either way, so onDraw starts or stops positioning a row.
        recyclerView.invalidate();
    }

    private void recover(RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
        float fromX = view.getTranslationX();
        float fromY = view.getTranslationY();
        // The factor runs from 1 to 0 over the drop translation: a row dropped 120 px low is 60 px
        // low halfway and in its slot at the end.
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        RecoverAnimation recoverAnimation = new RecoverAnimation(animator, viewHolder);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            view.setTranslationX(fromX * fraction);
            view.setTranslationY(fromY * fraction);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // cancel is followed by onAnimationEnd. This flag keeps the end handler from clearing
            // a row that whoever cancelled the animation has already cleared.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelled ones are cleared by whoever cancelled them.
                if (!cancelled && recoverAnimations.remove(recoverAnimation)) {
                    // remove returning false also means the entry was already handled, so
                    // clearView and its IDLE report run at most once per release.
                    callback.clearView(viewHolder);
                }
            }
        });
        // 200 ms. The entry is listed before start, so a detach during the first frame still finds
        // it.
        animator.setDuration(200);
        recoverAnimations.add(recoverAnimation);
        animator.start();
    }

    /** Keeps the dragged row under the finger, also after a move has relaid it out. */
    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (selected != null) {
            View view = selected.itemView;
            // The translation is the target minus the current layout position. A row picked up at
            // top 300 and dragged 120 down, then laid out at 400 after a move, gets translationY
            // 20 and stays at 420 on screen.
            view.setTranslationX(selectedStartX + dX - view.getLeft());
            view.setTranslationY(selectedStartY + dY - view.getTop());
        }
    }

    @Override
    public void onChildViewAttachedToWindow(@NonNull View view) {
        // Only rows leaving the list matter; a row coming in has nothing to restore.
    }

    /** A row leaving the list stops being dragged or recovered. */
    @Override
    public void onChildViewDetachedFromWindow(@NonNull View view) {
        // Releasing the detached dragged row starts a recovery for it, which the loop below
        // cancels at once. The row is therefore reset immediately rather than animated off screen.
        if (selected != null && selected.itemView == view) {
            select(null);
        }
        // Iterating backward keeps indices valid while entries are removed; several entries for
        // one view are all cleared.
        for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
            RecoverAnimation recoverAnimation = recoverAnimations.get(i);
            if (recoverAnimation.viewHolder.itemView == view) {
                recoverAnimation.valueAnimator.cancel();
                recoverAnimations.remove(i);
                // Cancelling first and removing the entry keeps the end handler from clearing the
                // row, so clearView runs only here for this entry.
                callback.clearView(recoverAnimation.viewHolder);
            }
        }
    }
}

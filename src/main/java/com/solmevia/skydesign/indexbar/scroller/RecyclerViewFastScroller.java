/*
 * Overlays a draggable scroll thumb on a RecyclerView and keeps the two in step in both
 * directions. The list's scroll offset is scaled onto the track (the view height minus padding and
 * thumb height) to place the thumb. A thumb drag is scaled back into a scrollBy on the list.
 * draggingThumb is the shared flag that stops scroll callbacks from moving the thumb while a
 * finger drags it. The thumb follows no list until attachRecyclerView is called.
 */
package com.solmevia.skydesign.indexbar.scroller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewFastScroller extends FrameLayout {
    /**
     * A single 6dp by 48dp rounded view pinned to the top end; it moves only through translationY,
     * so its layout top stays where it is.
     */
    private final View thumb;
    private int thumbOffsetY;
    private RecyclerView recyclerView;
    private boolean draggingThumb;
    /**
     * Distance from the thumb's top to the finger at ACTION_DOWN, kept so the thumb does not jump
     * under the finger.
     */
    private float grabY;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            // Skipped during a drag: the drag has already placed the thumb, and its own scrollBy
            // fires onScrolled.
            if (!draggingThumb) {
                setThumbOffsetY(thumbOffsetForList());
            }
        }
    };

    public RecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0x66000000);
        shape.setCornerRadius(3 * density);
        thumb = new View(context);
        thumb.setBackground(shape);
        addView(thumb, new LayoutParams((int) (6 * density), (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48f, getResources().getDisplayMetrics()), Gravity.END | Gravity.TOP));
    }

    /** Follows this list: the thumb tracks its scroll, and dragging the thumb scrolls it. */
    public void attachRecyclerView(RecyclerView recyclerView) {
        // Unhooks the previous list first so it no longer moves the thumb; passing null only
        // detaches.
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            setThumbOffsetY(thumbOffsetForList());
        }
    }

    public int getThumbHeight() {
        return thumb.getLayoutParams().height;
    }

    public int getThumbOffsetY() {
        return thumbOffsetY;
    }

    @Override // android.view.View
    public final boolean hasOverlappingRendering() {
        // Tells the framework it can apply alpha to this view without an offscreen buffer.
        return false;
    }

    @Override
    @RequiresApi(29)
    public final WindowInsets onApplyWindowInsets(WindowInsets windowInsets) {
        return super.onApplyWindowInsets(windowInsets);
    }

    /** Places the thumb offsetY px below the top, kept inside the track. */
    public void setThumbOffsetY(int offsetY) {
        // Clamped to the range 0 to trackRange; with a 400 px track, 450 becomes 400 and -10
        // becomes 0.
        thumbOffsetY = Math.max(0, Math.min(offsetY, trackRange()));
        thumb.setTranslationY(thumbOffsetY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The track length depends on the height, so the thumb is placed again for the new size.
        setThumbOffsetY(thumbOffsetForList());
    }

    /** The track range the list's scroll maps onto. */
    private int trackRange() {
        // Floored at 0 when the view is shorter than the thumb plus its padding.
        return Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom() - getThumbHeight());
    }

    private int thumbOffsetForList() {
        if (recyclerView == null) {
            return 0;
        }
        int scrollRange = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // Content that fits (a range of 0 or less) pins the thumb to the top and avoids dividing
        // by zero.
        if (scrollRange <= 0) {
            return 0;
        }
        // Scrolled fraction times track length: offset 500 of a 2000 px range on a 400 px track
        // puts the thumb at 100. The long product keeps large offsets times track length from
        // overflowing int.
        return (int) ((long) recyclerView.computeVerticalScrollOffset() * trackRange() / scrollRange);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // && binds before ||, so a DOWN on the thumb is taken away from the children and
        // everything else gets the default handling.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && isOnThumb(ev) || super.onInterceptTouchEvent(ev);
    }

    private boolean isOnThumb(MotionEvent ev) {
        float top = thumb.getTop() + thumbOffsetY;
        // Only the thumb's left edge bounds x, so any touch at or to the right of it counts if it
        // falls within the thumb's vertical span.
        return ev.getX() >= thumb.getLeft() && ev.getY() >= top && ev.getY() <= top + getThumbHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnThumb(ev)) {
                    // Returning false for a DOWN off the thumb means this view gets no further
                    // events from that gesture.
                    return false;
                }
                draggingThumb = true;
                // With the thumb at 100 and a finger at 120, grabY is 20; moving the finger to 200
                // later puts the thumb at 180.
                grabY = ev.getY() - thumbOffsetY;
                // Stops ancestors, such as a scrolling parent, from intercepting the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!draggingThumb) {
                    return false;
                }
                // The thumb follows the finger minus grabY, clamped by setThumbOffsetY, and then
                // the list is scrolled to match.
                setThumbOffsetY((int) (ev.getY() - grabY));
                scrollListToThumb();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean was = draggingThumb;
                draggingThumb = false;
                return was;
            default:
                // Other actions are consumed only during a drag.
                return draggingThumb;
        }
    }

    private void scrollListToThumb() {
        // A zero track would divide by zero and leaves nothing to map.
        if (recyclerView == null || trackRange() == 0) {
            return;
        }
        int scrollRange = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        // Reverse of thumbOffsetForList: a thumb at 100 on a 400 px track with a 2000 px range
        // targets offset 500, and scrollBy moves by the difference from the current offset.
        int target = (int) ((long) thumbOffsetY * scrollRange / trackRange());
        recyclerView.scrollBy(0, target - recyclerView.computeVerticalScrollOffset());
    }
}

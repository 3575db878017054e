/*
 * Holds optional click and long-click handlers for content rows and section title rows, and wires
 * them onto item views when a row is bound. The four setters only store a handler, and passing
 * null clears it. The bind methods install lambdas that look up the handler at click time and pass
 * it the bound item or title and its position.
 */
package com.solmevia.skydesign.indexbar;

import android.view.View;

public abstract class IndexBarAdapter<T> {
    private ItemContentClickListener<T> itemContentClickListener;
    private ItemContentLongClickListener<T> itemContentLongClickListener;
    private ItemTitleClickListener itemTitleClickListener;
    private ItemTitleLongClickListener itemTitleLongClickListener;

    public interface ItemContentClickListener<T> {
        void onItemContentClick(View view, T item, int position);
    }

    public interface ItemContentLongClickListener<T> {
        boolean onItemContentLongClick(View view, T item, int position);
    }

    public interface ItemTitleClickListener {
        void onItemTitleClick(View view, String title, int position);
    }

    public interface ItemTitleLongClickListener {
        boolean onItemTitleLongClick(View view, String title, int position);
    }

    public void setOnItemContentClickListener(ItemContentClickListener<T> itemContentClickListener) {
        this.itemContentClickListener = itemContentClickListener;
    }

    public void setOnItemContentLongClickListener(ItemContentLongClickListener<T> itemContentLongClickListener) {
        this.itemContentLongClickListener = itemContentLongClickListener;
    }

    public void setOnItemTitleClickListener(ItemTitleClickListener itemTitleClickListener) {
        this.itemTitleClickListener = itemTitleClickListener;
    }

    public void setOnItemTitleLongClickListener(ItemTitleLongClickListener itemTitleLongClickListener) {
        this.itemTitleLongClickListener = itemTitleLongClickListener;
    }

    /**
     * Wires a content row so its clicks reach the stored content listeners; the listeners are read
     * at click time, so ones set later still apply.
     */
    public void bindItemContent(View itemView, T item, int position) {
        // setOnClickListener replaces any earlier listener, so rebinding a recycled view does not
        // stack handlers; the lambda captures the item and position of this bind.
        itemView.setOnClickListener(v -> {
            if (itemContentClickListener != null) {
                itemContentClickListener.onItemContentClick(v, item, position);
            }
        });
        // With no long-click handler the lambda returns false and leaves the long press
        // unconsumed; otherwise the handler's result decides.
        itemView.setOnLongClickListener(v -> itemContentLongClickListener != null
                && itemContentLongClickListener.onItemContentLongClick(v, item, position));
    }

    /** Wires a section title row to the stored title listeners. */
    public void bindItemTitle(View itemView, String title, int position) {
        // Same scheme as bindItemContent, with the title string in place of an item.
        itemView.setOnClickListener(v -> {
            if (itemTitleClickListener != null) {
                itemTitleClickListener.onItemTitleClick(v, title, position);
            }
        });
        itemView.setOnLongClickListener(v -> itemTitleLongClickListener != null
                && itemTitleLongClickListener.onItemTitleLongClick(v, title, position));
    }
}

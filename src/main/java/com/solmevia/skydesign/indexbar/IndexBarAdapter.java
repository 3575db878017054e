package com.solmevia.skydesign.indexbar;

/**
 * Base adapter for the index list; content listeners are typed by the item type T, title listeners
 * are untyped.
 */
public abstract class IndexBarAdapter<T> {

    public interface ItemContentClickListener<T> {
    }

    public interface ItemContentLongClickListener<T> {
    }

    public interface ItemTitleClickListener {
    }

    public interface ItemTitleLongClickListener {
    }

    public void setOnItemContentClickListener(ItemContentClickListener<T> itemContentClickListener) {
        throw null;
    }

    public void setOnItemContentLongClickListener(ItemContentLongClickListener<T> itemContentLongClickListener) {
        throw null;
    }

    public void setOnItemTitleClickListener(ItemTitleClickListener itemTitleClickListener) {
        throw null;
    }

    public void setOnItemTitleLongClickListener(ItemTitleLongClickListener itemTitleLongClickListener) {
        throw null;
    }
}

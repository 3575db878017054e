/*
 * Copies any Iterable into a fresh ArrayList in iteration order.
 */
package kotlin.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own list helper.
 */
public final class ListHelpers {
    private ListHelpers() {
    }

    /** A new list holding the same elements in the same order. */
    public static <T> List<T> copyOf(Iterable<? extends T> items) {
        // A new mutable list each call, so changing the copy never touches the source; an empty
        // Iterable gives an empty list.
        List<T> copy = new ArrayList<>();
        for (T item : items) {
            copy.add(item);
        }
        return copy;
    }
}

package kotlin.collections;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own list helper of this name.
 */
public final class k_2 {
    private k_2() {
    }

    /** A new list holding the same elements in the same order. */
    public static <T> List<T> G(Iterable<? extends T> items) {
        List<T> copy = new ArrayList<>();
        for (T item : items) {
            copy.add(item);
        }
        return copy;
    }
}

/*
 * Iterates over any Java array, primitive arrays included, through reflection, returning each
 * element boxed and in index order.
 */
package util.iter;

import java.lang.reflect.Array;
import java.util.Iterator;

public final class ArrayIterator implements Iterator<Object> {
    public final Object array;
    public int index = 0;

    public ArrayIterator(Object array) {
        // Non-array input is rejected at construction, and a null argument throws
        // NullPointerException from getClass.
        Class c = array.getClass();
        if (!c.isArray()) {
            throw new IllegalArgumentException("not an array");
        }

        this.array = array;
    }

    @Override
    public final boolean hasNext() {
        int len = Array.getLength(array);
        return index < len;
    }

    @Override
    public final Object next() {
        // Past the end, Array.get throws ArrayIndexOutOfBoundsException after index has already
        // been incremented.
        return Array.get(array, index++);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}

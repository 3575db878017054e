/*
 * Wraps an array iterator so each element comes back inside a ValueMatcher, with hasNext and
 * remove passed straight through to it.
 */
package util.iter;

import java.util.Iterator;

public final class MatcherIterator<T> implements Iterator {
    public final Iterator<T> delegate;

    public MatcherIterator(ArrayIterator delegate) {
        this.delegate = (Iterator<T>) delegate;
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return new ValueMatcher<>(this.delegate.next());
    }

    @Override
    public final void remove() {
        // ArrayIterator's remove always throws, so this one does as well.
        this.delegate.remove();
    }
}

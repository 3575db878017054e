/*
 * Holds one value and describes itself to Hamcrest by appending that value to the description.
 */
package util.iter;

import org.hamcrest.Description;
import org.hamcrest.SelfDescribing;

public final class ValueMatcher<T> implements SelfDescribing {
    public final T value;

    public ValueMatcher(T value) {

        this.value = value;
    }

    @Override
    public final void describeTo(Description out) {
        out.appendValue(value);
    }
}

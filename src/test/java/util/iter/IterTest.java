/*
 * Checks that MatcherIterator over an ArrayIterator turns each element into a ValueMatcher
 * describing it and refuses remove, and that ArrayIterator boxes an int element and rejects a
 * non-array.
 */
package util.iter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import org.hamcrest.StringDescription;
import org.junit.Test;

public class IterTest {
    @Test
    public void matcherIteratorDescribesEachArrayElement() {
        MatcherIterator<Object> it = new MatcherIterator<>(new ArrayIterator(new Object[]{"a", 2}));
        StringDescription description = new StringDescription();
        while (it.hasNext()) {
            ((ValueMatcher<?>) it.next()).describeTo(description);
        }
        // StringDescription puts nothing between the describeTo calls, so the quoted string and
        // the bracketed number run together.
        assertEquals("\"a\"<2>", description.toString());
        assertThrows(UnsupportedOperationException.class, it::remove);
    }

    @Test
    public void arrayIteratorBoxesPrimitivesAndRejectsNonArrays() {
        ArrayIterator it = new ArrayIterator(new int[]{7});
        assertEquals(7, it.next());
        assertFalse(it.hasNext());
        assertThrows(IllegalArgumentException.class, () -> new ArrayIterator("x"));
    }
}

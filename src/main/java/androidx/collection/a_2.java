package androidx.collection;

/**
 * The app's own helpers of this name.
 */
public class a_2 {
}

/*
 * Groups small byte-array helpers; ByteWindow pairs an array with the offset and limit that bound
 * the part a reader may use.
 */
package g0;

/**
 * The app's byte buffer helpers.
 */
public final class ByteBuffers {
    /**
     * Private, so the holder is never instantiated from outside.
     */
    private ByteBuffers() {
    }

    /** A window on a byte array: data from offset up to limit. */
    public static final class ByteWindow {
        public final int offset;
        public final int limit;
        public final byte[] data;

        /**
         * Stores the array reference and bounds as given; nothing checks that offset is at most
         * limit or that limit fits the array.
         */
        public ByteWindow(byte[] data, int offset, int limit) {
            this.data = data;
            this.offset = offset;
            this.limit = limit;
        }
    }
}

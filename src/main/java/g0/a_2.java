package g0;

/**
 * The app's byte buffer helpers.
 */
public final class a_2 {
    private a_2() {
    }

    /** A window on a byte array: data from offset a up to limit b. */
    public static final class b_2 {
        public final int a;
        public final int b;
        public final byte[] c;

        public b_2(byte[] data, int offset, int limit) {
            this.c = data;
            this.a = offset;
            this.b = limit;
        }
    }
}

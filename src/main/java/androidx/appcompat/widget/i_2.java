package androidx.appcompat.widget;

import app.logging.LogHandler;

/**
 * The app's static helpers of this name; also the handler type of app.logging.LogConfig.
 */
public class i_2 implements LogHandler {

    /** Unboxes time stamps; a null element becomes 0. */
    public static long[] v(Long[] values) {
        long[] result = new long[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i] == null ? 0 : values[i];
        }
        return result;
    }
}

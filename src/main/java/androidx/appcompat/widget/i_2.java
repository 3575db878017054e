package androidx.appcompat.widget;

import app.logging.LogHandler;

/**
 * The app's static helpers of this name; also the handler type of app.logging.LogConfig.
 */
public class i_2 implements LogHandler {
}

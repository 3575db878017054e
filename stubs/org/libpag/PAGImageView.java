// Stands in for libpag (org.libpag), a native PAG animation renderer that can't load on the JVM.
package org.libpag;

import android.content.Context;
import android.view.View;

/**
 * A view that plays a .pag file from a path; the stand-in keeps the path, scale mode, repeat count
 * and playing state, drawing nothing.
 */
public class PAGImageView extends View {
    private static long maxDiskCache;
    private String path;
    private int scaleMode;
    private int repeatCount;
    private boolean playing;

    public PAGImageView(Context context) {
        super(context);
    }

    /** Caps the bytes of decoded frames kept on disk, for all views. */
    public static void SetMaxDiskCache(long maxSize) {
        maxDiskCache = maxSize;
    }

    public static long MaxDiskCache() {
        return maxDiskCache;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    public int scaleMode() {
        return scaleMode;
    }

    /** Takes the file ("assets://name" for an asset); false when there is none. */
    public boolean setPath(String path) {
        this.path = path;
        return PAGFile.load(getContext(), path) != null;
    }

    public String getPath() {
        return path;
    }

    /** How many times play runs the animation. */
    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public int repeatCount() {
        return repeatCount;
    }

    public void play() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Asks for the current frame to be drawn again; false when there is nothing to draw. */
    public boolean flush() {
        // libpag renders the current frame; this only invalidates, and gives true for any set
        // path, even one that failed to load.
        invalidate();
        return path != null;
    }
}

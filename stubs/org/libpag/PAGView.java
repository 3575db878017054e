// Stands in for libpag (org.libpag), a native PAG animation renderer that can't load on the JVM.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** A view that plays one composition; the stand-in keeps it and the playing state, drawing nothing. */
public class PAGView extends View {
    private PAGComposition composition;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public PAGComposition getComposition() {
        return composition;
    }

    /** Loads the file ("assets://name" for an asset); false when there is none. */
    public boolean setPath(String path) {
        PAGFile file = PAGFile.load(getContext(), path);
        setComposition(file);
        return file != null;
    }

    public void play() {
        playing = true;
    }

    public boolean isPlaying() {
        return playing;
    }
}

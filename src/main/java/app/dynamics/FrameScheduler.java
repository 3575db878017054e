/*
 * Pairs one self-bound FrameLoop with the current thread's Choreographer, so it must be built on a
 * Looper thread; scheduled records a posted callback.
 */
package app.dynamics;

import android.view.Choreographer;

public final class FrameScheduler {

    // Owner that is stepped by the frame loop.
    public interface Host {}

    public final FrameLoop frameLoop;
    public boolean scheduled;

    public final Choreographer choreographer;
    public FrameScheduler.Host host;

    public FrameScheduler() {
        frameLoop = new FrameLoop(this);
        scheduled = false;
        choreographer = Choreographer.getInstance();
    }
}

/*
 * SkyPagView is a PAGView that loads a composition in the background from a path and plays it once
 * it arrives. Only one LoadTask is tracked at a time: load replaces and cancels any pending task,
 * and the result comes back through the private setComposition(CompositionLoadResult). On success
 * the composition is set and played. On failure the error goes to the optional listener, and it is
 * dropped if no listener is set.
 */
package com.solmevia.skypag;

import android.content.Context;
import android.util.AttributeSet;

import org.libpag.PAGComposition;
import org.libpag.PAGView;

import pagloader.CompositionLoadResult;
import pagloader.LoadFailureListener;
import pagloader.LoadTask;

public final class SkyPagView extends PAGView {
    /**
     * This flag is read only when load builds a task, so changing it does not affect a load that
     * has already started.
     */
    public boolean cacheComposition;
    /**
     * This field holds the load that has not finished yet; it is null before the first load and
     * again once a result arrives.
     */
    private LoadTask loadTask;
    /**
     * This listener is optional; when it is null, failed loads are ignored without notice.
     */
    private LoadFailureListener<Throwable> failureListener;

    public SkyPagView(Context context) {
        super(context);
    }

    /**
     * The constructor layouts inflate.
     */
    public SkyPagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getCacheComposition() {
        return this.cacheComposition;
    }

    public final void setCacheComposition(boolean cacheComposition) {
        this.cacheComposition = cacheComposition;
    }

    /**
     * Stops the current animation and cancels the previous pending task before storing and
     * starting the new one.
     */
    private final void setTask(LoadTask loadTask) {
        clearAnimation();
        if (this.loadTask != null) {
            this.loadTask.cancel();
        }
        this.loadTask = loadTask;
        loadTask.start(this::setComposition);
    }

    /**
     * The pending task is cleared first, so a later load has nothing left to cancel.
     */
    private final void setComposition(CompositionLoadResult compositionLoadResult) {
        this.loadTask = null;
        if (compositionLoadResult.getComposition() != null) {
            // Overload resolution picks setComposition(PAGComposition) here, because the argument
            // is a PAGComposition, so this is not a recursive call.
            setComposition(compositionLoadResult.getComposition());
            play();
        } else if (this.failureListener != null) {
            this.failureListener.onFailure(compositionLoadResult.getError());
        }
    }

    /**
     * Loads "assets://name" or a file path in the background, then plays it; a failure goes to the
     * listener set with setUrlLoadFailureListener.
     */
    public final void load(String path) {
        setTask(LoadTask.fromPath(getContext(), path, this.cacheComposition));
    }

    @Override // org.libpag.PAGView
    public void setComposition(PAGComposition composition) {
        super.setComposition(composition);
    }

    @Override // org.libpag.PAGView
    public final boolean setPath(String path) {
        return super.setPath(path);
    }

    public final void setUrlLoadFailureListener(LoadFailureListener<Throwable> loadFailureListener) {
        this.failureListener = loadFailureListener;
    }
}

package com.solmevia.skypag;

import org.libpag.PAGComposition;
import org.libpag.PAGView;

import pagloader.CompositionLoadResult;
import pagloader.LoadFailureListener;
import pagloader.LoadTask;

public final class SkyPagView extends PAGView {
    public boolean cacheComposition;

    /**
     * The class is final, so this protected constructor can only be called from this package.
     * PAGView receives a null context.
     */
    protected SkyPagView() {
        super(null);
    }

    public final boolean getCacheComposition() {
        return this.cacheComposition;
    }

    public final void setCacheComposition(boolean z) {
        this.cacheComposition = z;
    }

    private final void setTask(LoadTask loadTask) {
        clearAnimation();
        throw null;
    }

    private final void setComposition(CompositionLoadResult compositionLoadResult) {
        throw null;
    }

    /**
     * This public override only forwards to PAGView.
     */
    @Override // org.libpag.PAGView
    public void setComposition(PAGComposition pAGComposition) {
        super.setComposition(pAGComposition);
    }

    @Override // org.libpag.PAGView
    public final boolean setPath(String str) {
        return super.setPath(str);
    }

    public final void setUrlLoadFailureListener(LoadFailureListener<Throwable> loadFailureListener) {
    }
}

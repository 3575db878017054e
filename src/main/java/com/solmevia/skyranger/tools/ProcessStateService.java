/*
 * A bound service that only returns a plain Binder. Being bound is what counts, and the Binder has
 * no methods of its own.
 */
package com.solmevia.skyranger.tools;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A host-side service that a starting provider binds, so its process is kept while it comes up.
 */
public class ProcessStateService extends Service {
    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}

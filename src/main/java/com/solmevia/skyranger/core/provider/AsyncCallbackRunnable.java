/*
 * Runs a parceled callback on a worker thread for a one-way delivery, where no caller waits, so
 * any throwable is only logged.
 */
package com.solmevia.skyranger.core.provider;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.log.IPCLog;

public final class AsyncCallbackRunnable implements Runnable {
    public final ClientServiceProvider provider;
    public final Callback callback;

    public AsyncCallbackRunnable(ClientServiceProvider provider, Callback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void run() {
        try {
            // The Reply that sendCallbackSync builds is dropped, so a one-way caller receives
            // nothing.
            ClientServiceProvider.sendCallbackSync(callback);
        } catch (Throwable e) {
            IPCLog.w("ClientServiceProvider", "[sendCallbackAsync]", "exception", e);
        }
    }
}

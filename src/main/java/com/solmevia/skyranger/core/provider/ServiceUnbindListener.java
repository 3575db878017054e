/*
 * Drops its own binding as soon as the service connects or disconnects, so a bind made with it
 * only starts the service.
 */
package com.solmevia.skyranger.core.provider;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.log.IPCLog;

public final class ServiceUnbindListener implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            SkyRanger.getContext().unbindService(this);
        } catch (Throwable e) {
            IPCLog.w("SkyRangerProvider", "[connect][onServiceConnected]", "exception", e);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            // If onServiceConnected has already unbound, this second unbind throws, and the
            // throwable is only logged.
            SkyRanger.getContext().unbindService(this);
        } catch (Throwable e) {
            IPCLog.w("SkyRangerProvider", "[connect][onServiceDisconnected]", "exception", e);
        }
    }
}

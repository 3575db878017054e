/*
 * Announces that the provider is up. It posts a change notification on the URI of the provider's
 * authority entry. When ComponentUtil.getCallerProcessName matches the process of the
 * process-state service, it also binds to that service with BIND_AUTO_CREATE so the service gets
 * created. Any failure is logged and swallowed.
 */
package com.solmevia.skyranger.core.provider;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.ProcessStateService;

import utils.ComponentUtil;

public final class ConnectNotifier implements Runnable {
    public final Class<?> providerClass;
    /** The provider as installed, or null for this class in this app's package. */
    public final ComponentName component;

    public ConnectNotifier(Class<?> providerClass, ComponentName component) {
        this.providerClass = providerClass;
        this.component = component;
    }

    @SuppressLint("WrongConstant")
    @Override
    public final void run() {
        try {
            ComponentName provider = component != null ? component : new ComponentName(SkyRanger.getContext(), providerClass);
            ComponentUtil.AuthorityEntry entry = ComponentUtil.getAuthorityEntry(provider);
            SkyRanger.getContext().getContentResolver().notifyChange(entry.uri, null, 0x00008000);
            String processStateServiceName = entry.serviceName;
            ComponentName componentName = new ComponentName(provider.getPackageName(),
                    TextUtils.isEmpty(processStateServiceName) ? ProcessStateService.class.getName() : processStateServiceName);
            if (ComponentUtil.getCallerProcessName().equals(ComponentUtil.getProcessName(componentName))) {
                Intent intent = new Intent().setComponent(componentName);
                // ServiceUnbindListener releases the binding as soon as it connects, so this bind
                // only brings the service up.
                SkyRanger.getContext().bindService(intent, new ServiceUnbindListener(), Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            IPCLog.e("SkyRangerProvider", "[connect][notify]", "exception", e);
        }
    }

}

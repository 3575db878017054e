/*
 * Runs when a component reports task code 6; every other code returns at once. It marks inactive
 * every registered provider whose name equals the component's class name, and then every service
 * listed under that name.
 */
package androidx.constraintlayout.helper.widget;

import android.content.ComponentName;

import com.solmevia.mscoreshare.common.ProviderState;
import com.solmevia.mscoreshare.common.ServiceRegistry;
import com.solmevia.mscoreshare.common.ServiceState;

import java.util.List;

/**
 * The app's own task: a provider has stopped (task 6), so it and its services are
 * marked inactive; the next use reconnects and rebuilds them.
 */
public final class ProviderStoppedTask implements Runnable {
    private final ComponentName componentName;
    private final int task;

    public ProviderStoppedTask(ComponentName componentName, int task) {
        this.componentName = componentName;
        this.task = task;
    }

    @Override
    public void run() {
        if (task != 6) {
            return;
        }
        String providerName = componentName.getClassName();
        // Every provider entry with a matching name is marked, not just the first one.
        for (ProviderState state : ServiceRegistry.INSTANCE.getProviders()) {
            if (state.getProviderName().equals(providerName)) {
                state.setActive(false);
            }
        }
        // No services registered under the name leaves only the provider entries changed.
        List<ServiceState> services = ServiceRegistry.INSTANCE.getServicesByProvider().get(providerName);
        if (services != null) {
            for (ServiceState state : services) {
                state.setActive(false);
            }
        }
    }
}

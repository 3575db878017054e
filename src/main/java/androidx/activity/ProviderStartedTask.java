/*
 * Runs on a worker when a component reports task code 3; every other code returns at once. It
 * looks up the services registered under the component's class name and calls reset() on the
 * Resettable of each one marked inactive, leaving active ones untouched.
 */
package androidx.activity;

import android.content.ComponentName;

import com.solmevia.mscoreshare.common.Resettable;
import com.solmevia.mscoreshare.common.ServiceRegistry;
import com.solmevia.mscoreshare.common.ServiceState;

import java.util.List;

/**
 * The app's own task: a provider has started (task 3), so every unhealthy service of
 * that provider is rebuilt through its ResettableLazy.
 */
public final class ProviderStartedTask implements Runnable {
    private final ComponentName componentName;
    private final int task;

    public ProviderStartedTask(ComponentName componentName, int task) {
        this.componentName = componentName;
        this.task = task;
    }

    @Override
    public void run() {
        // The map is keyed by class name only, so the component's package plays no part in the
        // lookup.
        List<ServiceState> services = ServiceRegistry.INSTANCE.getServicesByProvider().get(componentName.getClassName());
        if (task != 3 || services == null) {
            return;
        }
        for (ServiceState state : services) {
            Resettable lazy = ServiceRegistry.INSTANCE.getRegistry().getResettableLazies().get(state.getServiceName());
            // A service with no entry in the resettable map is skipped even when inactive.
            if (!state.getActive() && lazy != null) {
                lazy.reset();
            }
        }
    }
}

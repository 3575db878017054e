/*
 * Empties SkyRanger's and MsCoreManager's static state between Robolectric tests and installs the
 * host apps from CoreServicesStandIn, so each test starts as a first-use client. install is the
 * base step. installForMsCore runs it and then marks MsCoreManager and every registered provider
 * and service as unused. await is the polling loop tests use while IPC work runs on other threads.
 */
package com.solmevia.skyranger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solmevia.mscoreclientsdk.MsCoreManager;
import com.solmevia.mscoreservice.CoreServicesStandIn;
import com.solmevia.mscoreshare.common.ProviderState;
import com.solmevia.mscoreshare.common.ServiceRegistry;
import com.solmevia.mscoreshare.common.ServiceState;
import com.solmevia.skyranger.cache.ListenerCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import connection.ConnectionManager;
import utils.ComponentUtil;
import utils.ParameterCodec;

/** Test support: a fresh SkyRanger client with the stand-in host apps installed. */
public final class StandInHosts {
    private StandInHosts() {
    }

    /** Drops what the last test left in SkyRanger's static state and installs the stand-ins. */
    public static Application install() throws Exception {
        // Static fields outlive a single test in the same Robolectric sandbox. sApplication is
        // private, so it is nulled by reflection before SkyRanger.init.
        Field application = SkyRanger.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, null);
        // Emptied so that no cached connection, listener, authority or client binder comes from an
        // earlier test.
        ConnectionManager.connections.clear();
        ListenerCache.getInstance().registeredUris.clear();
        ListenerCache.getInstance().listeners.clear();
        ComponentUtil.authorityMap.clear();
        ParameterCodec.clientBinders.clear();
        Application app = RuntimeEnvironment.getApplication();
        SkyRanger.init(app);
        CoreServicesStandIn.install(app);
        return app;
    }

    /**
     * Like {@link #install}, and MsCoreManager as in a process that has not used it yet: not
     * initialized, the host version not probed, every provider and service inactive and rebuilt.
     */
    public static Application installForMsCore() throws Exception {
        Application app = install();
        // Both flags are private statics of MsCoreManager and are set back to false by reflection.
        for (String flag : new String[]{"initialized", "apkVersionInitialized"}) {
            Field field = MsCoreManager.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.set(null, false);
        }
        // Every provider and every service is set inactive, the state before first use.
        for (ProviderState provider : ServiceRegistry.INSTANCE.getProviders()) {
            provider.setActive(false);
        }
        for (List<ServiceState> services : ServiceRegistry.INSTANCE.getServicesByProvider().values()) {
            for (ServiceState service : services) {
                service.setActive(false);
            }
        }
        // A service an earlier test reached before the stand-ins were installed is rebuilt now.
        for (com.solmevia.mscoreshare.common.Resettable lazy : ServiceRegistry.INSTANCE.getRegistry().getResettableLazies().values()) {
            lazy.reset();
        }
        return app;
    }

    /** Runs the main looper until the condition holds, while the IPC threads do their part. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Ten-second limit. The condition is checked before each pump, so a condition that already
        // holds returns at once without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the IPC threads time to post their results before the next idle.
            Thread.sleep(10);
        }
    }
}

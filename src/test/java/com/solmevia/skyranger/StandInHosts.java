package com.solmevia.skyranger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.solmevia.mscoreservice.CoreServicesStandIn;
import com.solmevia.skyranger.cache.ListenerCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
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
        Field application = SkyRanger.class.getDeclaredField("sApplication");
        application.setAccessible(true);
        application.set(null, null);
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

    /** Runs the main looper until the condition holds, while the IPC threads do their part. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

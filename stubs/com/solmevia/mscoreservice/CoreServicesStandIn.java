package com.solmevia.mscoreservice;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;

import com.solmevia.account.intf.AccountProvider;
import com.solmevia.cloudsyncservice.CloudSyncServiceProvider;
import com.solmevia.skyranger.tools.ProcessStateService;
import com.sky.push.host.PushHostProvider;

/**
 * Stand-in for installing the other apps on the device: registers the core-services app, the
 * account app and the push host, each in its own process with its providers, with Robolectric's
 * package manager (the host of runs and tests), so the client finds them as on a device. Android
 * creates each provider when it is first called. Call {@link #install} once per run with any
 * context; to have them before the app starts (its start-up probes the core-services version
 * once), defer the Application (Robolectric's LazyApplication) and pass the system context.
 */
public final class CoreServicesStandIn {
    /** The version the core-services stand-in is installed with, which its version probe answers. */
    public static final int MSCORE_VERSION = 10200;
    public static final int ACCOUNT_VERSION = 10000;

    private CoreServicesStandIn() {
    }

    public static void install(Context context) {
        Object packages = robolectricPackageManager(context.getPackageManager());
        install(packages, "com.solmevia.mscoreservice", MSCORE_VERSION, true,
            InitRemoteProvider.class, RemoteProvider.class, SkyLocationProvider.class, CloudSyncServiceProvider.class);
        install(packages, "com.solmevia.account", ACCOUNT_VERSION, true, AccountProvider.class);
        install(packages, "com.sky.push", 1, false, PushHostProvider.class);
    }

    /**
     * Each provider's authority is its class name, except the push host's, which its callers
     * name: com.sky.push.
     */
    private static void install(Object packages, String packageName, int version, boolean skyRanger, Class<?>... providers) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.processName = packageName;
        app.flags = ApplicationInfo.FLAG_INSTALLED | ApplicationInfo.FLAG_SYSTEM;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = String.valueOf(version);
        info.setLongVersionCode(version);
        info.applicationInfo = app;
        info.providers = new ProviderInfo[providers.length];
        for (int i = 0; i < providers.length; i++) {
            ProviderInfo provider = new ProviderInfo();
            provider.name = providers[i].getName();
            provider.packageName = packageName;
            provider.authority = skyRanger ? provider.name : "com.sky.push";
            provider.processName = packageName;
            provider.exported = true;
            provider.applicationInfo = app;
            info.providers[i] = provider;
        }
        if (skyRanger) {
            ServiceInfo service = new ServiceInfo();
            service.name = ProcessStateService.class.getName();
            service.packageName = packageName;
            service.processName = packageName;
            service.applicationInfo = app;
            info.services = new ServiceInfo[]{service};
        }
        invoke(packages, "installPackage", PackageInfo.class, info);
    }

    /** Robolectric's shadow of the package manager (Robolectric is on the run's class path only). */
    private static Object robolectricPackageManager(PackageManager packageManager) {
        try {
            return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, packageManager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the stand-ins are installed on Robolectric's package manager only", e);
        }
    }

    private static void invoke(Object target, String method, Class<?> type, Object arg) {
        try {
            target.getClass().getMethod(method, type).invoke(target, arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(method + " failed", e);
        }
    }
}

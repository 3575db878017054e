/*
 * Resolves where a provider component can be reached: the process it runs in, its content
 * authority, and a start-notice URI built under that authority. Entries are cached in the shared
 * authorityMap. A missing or incomplete entry is completed from the package manager and reused by
 * later calls. parseComponentName turns a notice URI back into its component. getCallerProcessName
 * caches this process's name once it has been found.
 */
package utils;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.core.channel.remote.RemoteChannel;
import com.solmevia.skyranger.exception.IPCException;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import connection.ConnectionManager;

/**
 * Where a provider component lives: its authority, its process, and the URI on which it announces
 * its start. Entries come from SkyRanger.addComponentAuthority or from the package manager.
 */
public final class ComponentUtil {
    private static final String NOTIFY_SEGMENT = "skyranger";

    /**
     * Shared by every thread; entries are filled in place, which is why their fields are volatile.
     */
    public static final ConcurrentHashMap<ComponentName, AuthorityEntry> authorityMap = new ConcurrentHashMap<>();

    private static volatile String currentProcessName;

    private ComponentUtil() {
    }

    public static final class AuthorityEntry {
        public volatile String processName;
        public volatile String serviceName;
        public volatile Uri authorityUri;
        /** content://authority/skyranger/package/class, the provider's start notice. */
        public volatile Uri uri;

        public AuthorityEntry(String processName, String serviceName, Uri authorityUri) {
            this.processName = processName;
            this.serviceName = serviceName;
            this.authorityUri = authorityUri;
        }
    }

    /** Throws IPCException(1) when the component is neither registered nor installed. */
    public static AuthorityEntry getAuthorityEntry(ComponentName componentName) {
        AuthorityEntry entry = authorityMap.get(componentName);
        // A registered entry that lacks its process or its authority is also completed here, and
        // any registered values it already has are kept.
        if (entry == null || entry.processName == null || entry.authorityUri == null) {
            ProviderInfo info = null;
            try {
                info = SkyRanger.getContext().getPackageManager().getProviderInfo(componentName, 0);
            } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
                // Not installed: only a registered authority can be used.
            }
            if (info != null && info.authority != null) {
                String processName = info.processName != null ? info.processName : info.packageName;
                Uri authorityUri = Uri.parse("content://" + info.authority.split(";")[0]);
                if (entry == null) {
                    entry = new AuthorityEntry(processName, null, authorityUri);
                    // putIfAbsent keeps one entry per component when two threads resolve it at
                    // once. The thread that loses adopts the winner's entry and fills only its
                    // null fields.
                    AuthorityEntry previous = authorityMap.putIfAbsent(componentName, entry);
                    entry = previous != null ? previous : entry;
                }
                if (entry.processName == null) {
                    entry.processName = processName;
                }
                if (entry.authorityUri == null) {
                    entry.authorityUri = authorityUri;
                }
            }
        }
        if (entry == null || entry.authorityUri == null) {
            throw new IPCException(1, "can't find the provider " + componentName.flattenToShortString() + ", is its app installed?");
        }
        if (entry.authorityUri.getAuthority() == null) {
            entry.authorityUri = Uri.parse("content://" + entry.authorityUri);
        }
        entry.uri = entry.authorityUri.buildUpon().appendPath(NOTIFY_SEGMENT)
            .appendPath(componentName.getPackageName()).appendPath(componentName.getClassName()).build();
        return entry;
    }

    /** The process of this app that is running now. */
    public static String getCallerProcessName() {
        // Computed once and kept in a volatile field. Threads that race here all compute the same
        // name, so whichever write lands stores the same value.
        String name = currentProcessName;
        if (name == null) {
            try {
                name = Application.getProcessName();
            } catch (Throwable ignored) {
                // Older platform: fall back to the application's process.
            }
            // An empty result falls back to the application's process name, then to the package
            // name, which Android uses as the default process.
            if (TextUtils.isEmpty(name)) {
                name = SkyRanger.getContext().getApplicationInfo().processName;
            }
            if (TextUtils.isEmpty(name)) {
                name = SkyRanger.getContext().getPackageName();
            }
            currentProcessName = name;
        }
        return name;
    }

    /** The process a service component runs in; throws IPCException(1) if it isn't installed. */
    public static String getProcessName(ComponentName componentName) {
        try {
            ServiceInfo info = SkyRanger.getContext().getPackageManager().getServiceInfo(componentName, 0);
            // A service that declares no process of its own runs under its package name.
            return info.processName != null ? info.processName : info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IPCException(1, e);
        }
    }

    public static boolean isConnected(ComponentName componentName) {
        RemoteChannel channel = ConnectionManager.connections.get(componentName);
        return channel != null && channel.isConnected();
    }

    /** The component of a start notice URI (AuthorityEntry.uri), or null for another URI. */
    public static ComponentName parseComponentName(String uriString) {
        List<String> segments = Uri.parse(uriString).getPathSegments();
        int size = segments.size();
        if (size >= 3 && NOTIFY_SEGMENT.equals(segments.get(size - 3))) {
            return new ComponentName(segments.get(size - 2), segments.get(size - 1));
        }
        return null;
    }
}

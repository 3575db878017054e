/*
 * Hands out one shared RemoteChannel per ComponentName and creates it on the first request. The
 * plain get serves channels that already exist without locking. computeIfAbsent creates at most
 * one channel per key, so callers racing on a new name receive the same channel. The map is
 * public, so entries can also change outside this method.
 */
package connection;

import android.content.ComponentName;

import com.solmevia.skyranger.core.channel.remote.RemoteChannel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One RemoteChannel per provider component. Changes happen under the class lock.
 */
public final class ConnectionManager {
    public static final ConcurrentHashMap<ComponentName, RemoteChannel> connections = new ConcurrentHashMap<>();

    private ConnectionManager() {
    }

    public static RemoteChannel getConnection(ComponentName componentName) {
        RemoteChannel channel = connections.get(componentName);
        if (channel == null) {
            synchronized (ConnectionManager.class) {
                channel = connections.computeIfAbsent(componentName, RemoteChannel::new);
            }
        }
        return channel;
    }
}

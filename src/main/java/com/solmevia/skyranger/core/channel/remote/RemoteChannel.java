/*
 * Connects lazily: the first sendCall runs connect, which sends "connect", creates the
 * process-wide ClientServiceProvider once and links to the host binder's death. connect and
 * release are synchronized and share provider and remoteBinder, while connected is read without
 * the lock. Every request goes through invoke, which turns a thrown call or a null bundle into
 * IPCException code 2 and treats a DeadObjectException as the host's death. After a death or a
 * release, connected is false, so the next sendCall reconnects.
 */
package com.solmevia.skyranger.core.channel.remote;

import android.content.ComponentName;
import android.content.IContentProvider;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.Process;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.cache.ListenerCache;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.provider.ClientServiceProvider;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;

import utils.ComponentUtil;

/**
 * The client's line to one host provider. Calls go through ContentResolver.call on the provider's
 * authority ("call", "recycle_remote", "connect"); each Call carries the client's callback binder.
 * The channel watches for the provider's start notices and for the host's death.
 */
public final class RemoteChannel implements IBinder.DeathRecipient {
    private static final String TAG = "RemoteChannel";

    public final ComponentName componentName;
    /**
     * Volatile, so the unlocked check in sendCall sees what connect and release wrote on other
     * threads.
     */
    private volatile boolean connected;
    private IContentProvider provider;
    private IBinder remoteBinder;

    public RemoteChannel(ComponentName componentName) {
        this.componentName = componentName;
    }

    public boolean isConnected() {
        return connected;
    }

    public synchronized void connect() {
        ComponentUtil.AuthorityEntry entry = ComponentUtil.getAuthorityEntry(componentName);
        ListenerCache.getInstance().registerProviderObserver(entry.uri);
        // Double-checked creation under the class lock, so every channel in the process uses one
        // ClientServiceProvider.
        if (ClientServiceProvider.instance == null) {
            synchronized (ClientServiceProvider.class) {
                if (ClientServiceProvider.instance == null) {
                    ClientServiceProvider.instance = new ClientServiceProvider();
                }
            }
        }
        // If the host does not answer, invoke throws here and connected stays false, so the next
        // sendCall tries connecting again.
        invoke(entry, "connect", null);
        // Skipped once linked, so a repeated connect does not register this channel twice for the
        // same death.
        if (remoteBinder == null) {
            try {
                provider = SkyRanger.getContext().getContentResolver().acquireUnstableProvider(entry.authorityUri);
                remoteBinder = provider.asBinder();
                remoteBinder.linkToDeath(this, 0);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[connect][linkToDeath]", "exception", e);
            }
        }
        connected = true;
    }

    /**
     * Sends the call and returns the host's Reply, or null when the host sends none (a void call
     * that went well). A failure reported by the host is thrown.
     */
    public Reply sendCall(Call call) {
        if (!connected) {
            connect();
        }
        ComponentUtil.AuthorityEntry entry = ComponentUtil.getAuthorityEntry(componentName);
        ListenerCache.getInstance().registerProviderObserver(entry.uri);
        // The client binder travels inside every Call so the host can call back into this process.
        call.setClientBinder(ClientServiceProvider.instance);
        Bundle extras = new Bundle();
        extras.putParcelable("call", call);
        Bundle result = invoke(entry, "call", extras);
        // Lets the Bundle find the Reply class when it unparcels the "reply" entry.
        result.setClassLoader(Reply.class.getClassLoader());
        Reply reply = result.getParcelable("reply");
        // A failure on the host arrives as data and is rethrown here, on the caller's thread.
        if (reply != null && reply.getIPCException() != null) {
            throw reply.getIPCException();
        }
        return reply;
    }

    /** Tells the host to drop the services made under these time stamps. */
    public void recycle(long[] timeStamps) {
        Bundle extras = new Bundle();
        extras.putLongArray("timeStamps", timeStamps);
        extras.putInt("pid", Process.myPid());
        invoke(ComponentUtil.getAuthorityEntry(componentName), "recycle_remote", extras);
    }

    /**
     * Each resource is set to null after it is let go, so a second release does nothing more, such
     * as one from a death notice after a failed call. connected goes false first so that the next
     * sendCall reconnects.
     */
    public synchronized void release() {
        connected = false;
        if (remoteBinder != null) {
            remoteBinder.unlinkToDeath(this, 0);
            remoteBinder = null;
        }
        if (provider != null) {
            try {
                SkyRanger.getContext().getContentResolver().releaseUnstableProvider(provider);
            } catch (Throwable e) {
                IPCLog.w(TAG, "[release]", "exception", e);
            }
            provider = null;
        }
    }

    @Override
    public void binderDied() {
        IPCLog.w(TAG, "[binderDied]", componentName);
        release();
        ListenerCache.getInstance().notifyProcessStop(componentName);
    }

    private Bundle invoke(ComponentUtil.AuthorityEntry entry, String method, Bundle extras) {
        Bundle result;
        try {
            result = SkyRanger.getContext().getContentResolver().call(entry.authorityUri, method, null, extras);
        } catch (Exception e) {
            // A dead host may show up as a DeadObjectException itself or as the cause of another
            // exception, and both count as death.
            if (e instanceof DeadObjectException || e.getCause() instanceof DeadObjectException) {
                binderDied();
            }
            throw new IPCException(2, e);
        }
        if (result == null) {
            throw new IPCException(2, "no answer from " + entry.authorityUri + " for " + componentName.flattenToShortString());
        }
        return result;
    }
}

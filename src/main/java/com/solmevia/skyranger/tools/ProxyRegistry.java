/*
 * Keeps a PhantomReference, tied to one ReferenceQueue, for every registered proxy whose handler
 * is a BaseInvocationHandler. A single daemon thread starts with the first such registration. It
 * blocks on the queue and calls clean() on the handler of each proxy that the garbage collector
 * has reclaimed.
 */
package com.solmevia.skyranger.tools;

import com.solmevia.skyranger.core.handler.BaseInvocationHandler;
import com.solmevia.skyranger.log.IPCLog;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Watches the proxies SkyRanger hands out: once a proxy is garbage collected, its handler is
 * cleaned, which releases the remote object behind it.
 */
public final class ProxyRegistry {
    private static volatile ProxyRegistry instance;

    private final ReferenceQueue<Object> queue = new ReferenceQueue<>();
    /**
     * Holds the references strongly until they are dequeued. A PhantomReference that is itself
     * collected is never enqueued, and its handler would then never be cleaned.
     */
    private final Set<ProxyReference> references = ConcurrentHashMap.newKeySet();
    private Thread reaper;

    /**
     * Double-checked locking; the volatile field means other threads see a fully built instance.
     */
    public static ProxyRegistry getInstance() {
        if (instance == null) {
            synchronized (ProxyRegistry.class) {
                if (instance == null) {
                    instance = new ProxyRegistry();
                }
            }
        }
        return instance;
    }

    public void register(Object proxy) {
        InvocationHandler handler = Proxy.getInvocationHandler(proxy);
        // Proxies with any other handler are not tracked and never cleaned.
        if (handler instanceof BaseInvocationHandler) {
            // The reference keeps the handler, not the proxy, so clean() can still run after the
            // proxy itself is gone.
            references.add(new ProxyReference(proxy, (BaseInvocationHandler) handler, queue));
            startReaper();
        }
    }

    /**
     * synchronized, so concurrent register calls start only one reaper.
     */
    private synchronized void startReaper() {
        if (reaper == null) {
            reaper = new Thread(this::reap, "SkyRanger-proxy-reaper");
            reaper.setDaemon(true);
            reaper.start();
        }
    }

    private void reap() {
        while (true) {
            try {
                // Blocks until a registered proxy has been collected.
                ProxyReference reference = (ProxyReference) queue.remove();
                references.remove(reference);
                reference.handler.clean();
            } catch (InterruptedException e) {
                // Interrupting the thread ends reaping. reaper stays non-null, so no new thread is
                // started afterwards.
                return;
            } catch (Throwable e) {
                // Any other failure in clean() is logged, and the loop goes on to the next
                // reference.
                IPCLog.w("ProxyRegistry", "[reap]", "exception", e);
            }
        }
    }

    private static final class ProxyReference extends PhantomReference<Object> {
        final BaseInvocationHandler handler;

        ProxyReference(Object proxy, BaseInvocationHandler handler, ReferenceQueue<Object> queue) {
            super(proxy, queue);
            this.handler = handler;
        }
    }
}

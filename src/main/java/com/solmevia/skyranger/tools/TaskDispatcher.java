/*
 * A lazily created singleton that owns a cached pool of daemon worker threads, a daemon
 * HandlerThread with its Handler, and a Handler on the main looper. dispatch chooses between
 * running a task inline, posting it to the main thread, or handing it to the pool.
 */
package com.solmevia.skyranger.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SkyRanger's threads: a worker pool, a handler thread for provider notices, and the main thread.
 */
public final class TaskDispatcher {
    private static volatile TaskDispatcher instance;

    public final ExecutorService executor;
    public final Handler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskDispatcher() {
        // Numbers the worker threads 1, 2, 3 and so on, in the order they are created.
        AtomicInteger count = new AtomicInteger();
        // The cached pool reuses idle threads and makes a new one when all are busy. Daemon
        // threads do not keep the VM from exiting.
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "SkyRanger-worker-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
        HandlerThread thread = new HandlerThread("SkyRanger-dispatcher");
        thread.setDaemon(true);
        // The thread has to be started before getLooper is called, or getLooper returns null.
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the task on the main thread or on a worker. With inline set, a task that is already on
     * the thread it asks for runs at once.
     */
    public static void dispatch(boolean mainThread, boolean inline, Runnable runnable) {
        TaskDispatcher dispatcher = getInstance();
        // Looper identity decides the thread, so a background thread with its own looper still
        // counts as off the main thread.
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        // Example: with mainThread false and inline true, a call from a worker runs at once, while
        // a call from the main thread goes to the pool. Without inline, the task is always posted
        // or queued, even when it is already on the right thread.
        if (inline && mainThread == onMain) {
            runnable.run();
        } else if (mainThread) {
            dispatcher.mainHandler.post(runnable);
        } else {
            dispatcher.executor.execute(runnable);
        }
    }
}

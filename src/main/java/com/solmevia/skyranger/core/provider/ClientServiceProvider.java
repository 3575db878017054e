/*
 * Receives callback invocations from another process and runs them on callback objects registered
 * in this process. onTransact unparcels a Callback, and sendCall either runs it at once or, for a
 * one-way one, runs it through AsyncCallbackRunnable. sendCallbackSync finds the target in
 * CallbackCache by timestamp, resolves the method through ReflectionCache, decodes the arguments
 * and invokes it on the thread the callback interface asks for, moving it with CallbackRunnable
 * when needed. Results, flow parameters or errors go back in a Reply, and recycle drops cached
 * callbacks by timestamp.
 */
package com.solmevia.skyranger.core.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import utils.ParameterCodec;
import utils.ReflectUtil;

import com.solmevia.skyranger.annotation.method.UIThread;
import com.solmevia.skyranger.cache.CallbackCache;
import com.solmevia.skyranger.cache.ReflectionCache;
import com.solmevia.skyranger.constant.Constants;
import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.TaskDispatcher;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;

import ipc.ClientCallInterface;

public class ClientServiceProvider extends Binder implements ClientCallInterface {
    public static volatile ClientServiceProvider instance;

    public ClientServiceProvider() {
        // Attaching under the client descriptor makes queryLocalInterface with that descriptor
        // return this object itself within this process.
        attachInterface(this, Constants.CLIENT_SERVICE_DESCRIPTOR);
    }

    /**
     * An IPCException raised inside, including the wrapped callback error, is returned in a Reply
     * rather than thrown. Other runtime exceptions still propagate to the caller, which is either
     * onTransact's catch or AsyncCallbackRunnable's.
     */
    public static Reply sendCallbackSync(Callback callback) {
        try {
            Object target =
                    CallbackCache.getInstance().getCallback(callback.getTimeStamp());
            // A missing entry means the timestamp is no longer in CallbackCache, for instance
            // after recycle removed it.
            if (target == null) {
                return Reply.obtain().setIPCException(new IPCException(6, "the callback could not be found on the calling side, perhaps it was recycled or the calling process was restarted"));
            }
            // decodeParameters fills this list with the parameters that are encoded again after
            // the call. It stays empty when there are none.
            ArrayList flowParameterWrappers = new ArrayList<>();
            Method method = ReflectionCache.getInstance().getMethod(target.getClass(),
                    ReflectUtil.getMethodKey(callback.getMethodWrapper().getName(), callback.getParameterWrappers()),
                    callback.getMethodWrapper(), callback.getParameterWrappers());
            Object[] arguments = ParameterCodec.decodeParameters(callback.getCallerProcessName(), false,
                    callback.getParameterWrappers(), flowParameterWrappers, callback.getProtocolVersion());
            boolean isRunOnUIThread = false;
            // Only interfaces marked with the Callback type annotation are checked. If several are
            // marked, the last one in getInterfaces order decides, and if none is marked,
            // isRunOnUIThread stays false.
            for (Class<?> clz : target.getClass().getInterfaces()) {
                if (ReflectUtil.hasAnnotation(com.solmevia.skyranger.annotation.type.Callback.class, clz.getAnnotations())) {
                    isRunOnUIThread = ReflectUtil.hasAnnotation(UIThread.class, ReflectionCache.getInstance().getMethod(clz,
                            ReflectUtil.getMethodKey(callback.getMethodWrapper().getName(), callback.getParameterWrappers()),
                            callback.getMethodWrapper(), callback.getParameterWrappers()).getAnnotations());
                }
            }
            boolean isOnMainThread = Looper.getMainLooper() == Looper.myLooper();
            Object result = null;
            Throwable e = null;
            Reply reply = Reply.obtain();
            // Switch threads only when the current thread does not match the one the callback requires
            if (isOnMainThread ^ isRunOnUIThread) {
                try {
                    // On the main thread with no UIThread annotation, the call moves to the
                    // executor. On another thread with UIThread, the executor thread hands it on
                    // and waits. When the two match, the call runs inline below.
                    CallbackRunnable callbackRunnable = new CallbackRunnable(method, target, arguments, isRunOnUIThread);
                    Future<?> future = TaskDispatcher.getInstance().executor.submit((Callable<Object>) callbackRunnable);
                    // A void callback without flow parameters is not waited for, so its error is
                    // only known when the result is.
                    if (!ReflectUtil.isVoidType(method.getReturnType()) || !flowParameterWrappers.isEmpty()) {
                        // future.get blocks until call() returns, and call() itself waits on the
                        // latch in the UI case, so error is read only after run() has finished.
                        result = future.get();
                        e = callbackRunnable.error;
                    } else {
                        result = null;
                    }
                } catch (Throwable throwable) {
                    // Failures in submitting or waiting, such as an interruption, are returned in
                    // the Reply rather than thrown.
                    return reply.setIPCException(new IPCException(7, throwable));
                }
            } else {
                try {
                    result = method.invoke(target, arguments);
                } catch (Throwable throwable) {
                    e = throwable;
                }
            }
            if (e != null) {
                // Reflection wraps whatever the callback threw in InvocationTargetException.
                // Unwrapping it puts the callback's own exception text into the IPCException.
                if (e instanceof InvocationTargetException) {
                    e = ((InvocationTargetException) e).getTargetException();
                }
                // This is thrown inside the outer try, so the catch below logs it and returns it
                // in a Reply.
                throw (IPCException) new IPCException(4,
                        e.toString()).initCause(e);
            }
            if (!flowParameterWrappers.isEmpty()) {
                // The values are re-encoded from arguments after the invocation, so anything the
                // callback stored in them reaches the caller.
                reply.setFlowParameterWrappers(ParameterCodec.encodeFlowParameters(flowParameterWrappers, arguments));
            }
            return reply.setResult(result);
        } catch (IPCException ipcException) {
            IPCLog.w("ClientServiceProvider", "[sendCallbackSync]", "exception", ipcException);
            return Reply.obtain().setIPCException(ipcException);
        }
    }

    @Override
    public final Reply sendCall(Callback callback) {
        // A one-way callback gets null at once. onTransact checks isOneway before it touches the
        // Reply, so that null is never read there.
        if (callback.isOneway()) {
            TaskDispatcher.dispatch(false, false, new AsyncCallbackRunnable(this, callback));
            return null;
        }
        return sendCallbackSync(callback);
    }

    @Override
    public final void recycle(int pid, long[] timeStamps) {
        for (long timeStamp : timeStamps) {
            IPCLog.d("ClientServiceProvider", "[recycle]", "timeStamp", timeStamp);
            CallbackCache.getInstance().removeCallback(timeStamp);
        }
    }

    @Keep
    @Override
    public IBinder asBinder() {
        return this;
    }

    @Keep
    @Override
    public boolean onTransact(int code, @NonNull Parcel data, Parcel reply, int flags) {
        switch (code) {
            // Code 3 carries a parceled Callback. A one-way callback writes nothing. A two-way
            // callback writes a Reply only when there is something to return: a non-void result,
            // an exception or flow parameters.
            case 3: {
                try {
                    Callback callback = Callback.CREATOR.createFromParcel(data);
                    Reply cb = sendCall(callback);
                    if (!callback.isOneway() &&
                            (!callback.getMethodWrapper().isVoid() ||
                                    cb.getIPCException() != null || cb.getFlowParameterWrappers() != null)) {
                        cb.setProtocolVersion(callback.getProtocolVersion());
                        cb.writeToParcel(reply, 0);
                    }
                } catch (Throwable e) {
                    IPCLog.e("ClientServiceProvider", "[onTransact][sendCallback]", "exception", e);
                    // A one-way transaction has no reply parcel, so a failure there is only
                    // logged.
                    if (reply != null) {
                        Reply.obtain().setIPCException(new IPCException(8, e)).writeToParcel(reply, 0);
                    }
                }
                return true;
            }
            case 4: {
                // The long array is read before the pid, so the sender must write them in that
                // order.
                long[] timeStamps = data.createLongArray();
                int pid = data.readInt();
                // Recycling runs on a dispatched worker, so the binder thread returns without
                // waiting for it.
                TaskDispatcher.dispatch(false, false, new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (timeStamps != null) {
                                recycle(pid, timeStamps);
                            }
                        } catch (Throwable e) {
                            IPCLog.w("ClientServiceProvider", "[onTransact][recycle]", "exception", e);
                        }
                    }
                });
                break;
            }
            default:
                break;
        }
        return true;
    }

    /**
     * Runs a callback method for sendCallbackSync on an executor thread and, when uiThread is set,
     * hands it on through TaskDispatcher. run() writes result and error, and they are read only
     * after call() returns.
     */
    public static class CallbackRunnable implements Callable<Object>, Runnable {
        public final Method method;
        public final Object target;
        public final Object[] args;
        public final boolean uiThread;
        public final CountDownLatch latch;
        public Throwable error;
        public Object result;

        public CallbackRunnable(Method method, Object target, Object[] args, boolean uiThread) {
            this.method = method;
            this.target = target;
            this.args = args;
            this.uiThread = uiThread;
            this.latch = new CountDownLatch(1);
        }

        @Keep
        @Override
        public Object call() throws InterruptedException {
            if (uiThread) {
                // Hands this object, as a Runnable, to TaskDispatcher with the first flag set,
                // then blocks the executor thread until run() counts the latch down.
                TaskDispatcher.dispatch(true, false, this);
                latch.await();
            } else {
                run();
            }
            return result;
        }

        @Override
        public final void run() {
            CountDownLatch latch = this.latch;
            boolean uiThread = this.uiThread;
            try {
                result = method.invoke(target, args);
            } catch (Throwable throwable) {
                error = throwable;
            } finally {
                // countDown sits in finally so that a method that throws still releases the
                // waiting call().
                if (uiThread) {
                    latch.countDown();
                }
            }
        }
    }
}

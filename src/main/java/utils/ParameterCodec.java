/*
 * Converts call arguments into ParameterWrappers and back, and carries array contents back after a
 * call. The sender calls wrapParameter for each argument. The receiver calls decodeParameters,
 * which records array positions in flowOut, and then encodeFlowParameters turns those same
 * positions into the reply. The caller finishes with copyFlowParameters, which writes the returned
 * arrays into its original arguments.
 */
package utils;

import android.os.IBinder;
import android.os.Parcelable;
import android.util.Pair;

import com.solmevia.skyranger.annotation.type.Callback;
import com.solmevia.skyranger.cache.CallbackCache;
import com.solmevia.skyranger.cache.ReflectionCache;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.handler.CallbackInvocationHandler;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.tools.Clock;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ipc.client.ClientServiceBinder;

/**
 * Turns arguments into ParameterWrappers and back. A {@code @Callback} argument stays with the
 * caller (in CallbackCache) and travels as its id; the receiving host gets a proxy that calls
 * back through the caller's binder. Array arguments are flow parameters: their new contents go
 * back with the Reply.
 */
public final class ParameterCodec {
    /** Host side: the callback binder of each client process, by process name. */
    public static final ConcurrentHashMap<String, IBinder> clientBinders = new ConcurrentHashMap<>();

    private ParameterCodec() {
    }

    /**
     * @param processName the process the argument is sent to
     */
    public static ParameterWrapper wrapParameter(String processName, Class<?> cls, Object data, Annotation[] annotations) {
        // The wrapper is named after the declared class, not the runtime one; decodeParameters
        // later loads the callback interface by this name.
        ParameterWrapper wrapper = ParameterWrapper.obtain().setParameterName(cls.getName());
        // A callback is recognised by the annotation on its declared type or on the parameter
        // itself. A null argument skips this check and is sent as plain null data.
        if (data != null && (ReflectUtil.hasAnnotation(Callback.class, cls.getAnnotations()) || ReflectUtil.hasAnnotation(Callback.class, annotations))) {
            return wrapper.setType(ParameterWrapper.TYPE_CALLBACK).setData(keepCallback(cls, data));
        }
        // Accepts any value whose type looks sendable, including every Serializable and every
        // array; null passes unchanged.
        if (data != null && !isParcelable(data)) {
            throw new IPCException(38, "the parameter " + data.getClass().getName() + " can't be sent to " + processName);
        }
        return wrapper.setData(data);
    }

    /**
     * @param host true on the host, where callback ids of the calling process become proxies
     * @param flowOut receives the indexes of the array arguments
     */
    public static Object[] decodeParameters(String callerProcessName, boolean host, ParameterWrapper[] wrappers, ArrayList flowOut, int protocolVersion) {
        if (wrappers == null) {
            return new Object[0];
        }
        Object[] args = new Object[wrappers.length];
        for (int i = 0; i < wrappers.length; i++) {
            ParameterWrapper wrapper = wrappers[i];
            if (wrapper.getType() == ParameterWrapper.TYPE_CALLBACK) {
                // Only the host turns callbacks into proxies. Elsewhere the binder stays null, so
                // a callback wrapper always fails with code 6. On the host, the calling process
                // must have registered its binder first.
                IBinder binder = host ? clientBinders.get(callerProcessName) : null;
                if (binder == null) {
                    throw new IPCException(6, "no callback binder of " + callerProcessName + " for " + wrapper.getName());
                }
                Class<?> iface = ReflectionCache.getInstance().loadClass(wrapper.getName());
                // Each proxy wraps the caller's binder together with the callback id carried in
                // the wrapper and the protocol version.
                args[i] = Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface},
                    new CallbackInvocationHandler(new ClientServiceBinder(binder), (Long) wrapper.getData(), protocolVersion));
            } else {
                args[i] = wrapper.getData();
                // Non-null arrays are recorded by index, boxed as Integer, so that
                // encodeFlowParameters can return their contents after the call.
                if (args[i] != null && args[i].getClass().isArray()) {
                    flowOut.add(i);
                }
            }
        }
        return args;
    }

    /** One wrapper per argument: the new contents of each flow parameter, null elsewhere. */
    public static ParameterWrapper[] encodeFlowParameters(ArrayList flowOut, Object[] args) {
        // Positions not listed in flowOut stay null. Every listed position holds a non-null array,
        // because decodeParameters records only those. For three arguments with an array at index
        // 1, the result is [null, wrapper, null].
        ParameterWrapper[] wrappers = new ParameterWrapper[args.length];
        for (Object index : flowOut) {
            int i = (Integer) index;
            wrappers[i] = ParameterWrapper.obtain().setParameterName(args[i].getClass().getName()).setData(args[i]);
        }
        return wrappers;
    }

    /** Copies the flow parameters of a reply back into the caller's arrays. */
    public static void copyFlowParameters(ParameterWrapper[] flow, Object[] args) {
        if (flow == null || args == null) {
            return;
        }
        for (int i = 0; i < Math.min(flow.length, args.length); i++) {
            Object data = flow[i] != null ? flow[i].getData() : null;
            // Skips the copy when the reply holds the caller's own array. Only the overlap is
            // copied: an int[5] argument given an int[3] reply has its first three elements
            // replaced and keeps its last two.
            if (data != null && args[i] != null && args[i] != data && args[i].getClass().isArray()) {
                System.arraycopy(data, 0, args[i], 0, Math.min(Array.getLength(data), Array.getLength(args[i])));
            }
        }
    }

    /** The id of a callback object, the same each time the same object is passed. */
    private static long keepCallback(Class<?> cls, Object callback) {
        CallbackCache cache = CallbackCache.getInstance();
        // Scans by identity, so passing the same object again reuses its id instead of adding a
        // new entry for each call.
        for (Map.Entry<Pair<String, Long>, CallbackCache.CallbackHolder> entry : cache.callbacks.entrySet()) {
            if (entry.getValue().get() == callback) {
                return entry.getKey().second;
            }
        }
        // The cache key pairs the declared class name with the new id.
        long id = Clock.now();
        cache.callbacks.put(new Pair<>(cls.getName(), id), new CallbackCache.CallbackHolder(callback, false));
        return id;
    }

    private static boolean isParcelable(Object data) {
        return data instanceof Parcelable || data instanceof CharSequence || data instanceof List || data instanceof Map
            || data instanceof IBinder || data instanceof Serializable || data.getClass().isArray();
    }
}

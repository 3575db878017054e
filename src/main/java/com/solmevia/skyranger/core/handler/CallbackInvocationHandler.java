/*
 * Runs on the host: a service that received a client's callback object holds a proxy backed by
 * this handler. Every call on that proxy is packed into a Callback keyed by the callback's time
 * stamp and sent through the client's binder. An IPCException in the Reply is rethrown in the
 * host, so the service sees the client's failure as its own exception. Otherwise flow parameters
 * are copied back into args and the result is returned.
 */
package com.solmevia.skyranger.core.handler;

import android.os.Process;

import com.solmevia.skyranger.core.entity.Callback;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import ipc.client.ClientServiceBinder;
import utils.ComponentUtil;
import utils.ParameterCodec;
import utils.ReflectUtil;

/**
 * Handler of a host-side proxy for a client's {@code @Callback} object: each call becomes a
 * Callback sent through the client's binder. Two proxies of the same client object are equal, so
 * a service can find and remove a callback it was given before.
 */
public class CallbackInvocationHandler extends BaseInvocationHandler {
    private final ClientServiceBinder binder;
    /**
     * The key of the client's callback object; it is sent in every Callback and in the recycle
     * request, and it decides equality and hash code.
     */
    private final long timeStamp;
    private final int protocolVersion;

    public CallbackInvocationHandler(ClientServiceBinder binder, long timeStamp, int protocolVersion) {
        this.binder = binder;
        this.timeStamp = timeStamp;
        this.protocolVersion = protocolVersion;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    // Equal only to another proxy whose handler is a CallbackInvocationHandler
                    // with the same time stamp. Null, plain objects and service proxies never
                    // compare equal. Example: two proxies built for time stamp 42 compare equal,
                    // and both hash to Long.hashCode(42), which is 42.
                    return args[0] != null && Proxy.isProxyClass(args[0].getClass())
                        && Proxy.getInvocationHandler(args[0]) instanceof CallbackInvocationHandler
                        && ((CallbackInvocationHandler) Proxy.getInvocationHandler(args[0])).timeStamp == timeStamp;
                case "hashCode":
                    return Long.hashCode(timeStamp);
                default:
                    return "Callback#" + timeStamp;
            }
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        ParameterWrapper[] wrappers = new ParameterWrapper[types.length];
        // Every argument is encoded, with the fixed string "callback" where CallInvocationHandler
        // passes the remote process name. A null args array of a no-argument method is never read,
        // because types is then empty.
        for (int i = 0; i < types.length; i++) {
            wrappers[i] = ParameterCodec.wrapParameter("callback", types[i], args[i], annotations[i]);
        }
        MethodWrapper methodWrapper = MethodWrapper.obtain().setMethodName(method.getName())
            .setVoid(ReflectUtil.isVoidType(method.getReturnType())).setReturnType(method.getReturnType().getName()).setPid(Process.myPid());
        // The Callback carries the time stamp instead of a service wrapper; the time stamp is what
        // selects the object on the client.
        Callback callback = Callback.obtain().setTimeStamp(timeStamp).setMethodWrapper(methodWrapper).setParameterWrappers(wrappers)
            .setCallerProcessName(ComponentUtil.getCallerProcessName()).setProtocolVersion(protocolVersion);
        Reply reply = binder.call(callback);
        if (reply == null) {
            return null;
        }
        // The failure is thrown in the host's calling thread before any flow parameter is copied
        // back.
        if (reply.getIPCException() != null) {
            throw reply.getIPCException();
        }
        ParameterCodec.copyFlowParameters(reply.getFlowParameterWrappers(), args);
        return reply.getResult();
    }

    /** Tells the client to drop the callback object. */
    @Override
    public void clean() {
        // Unlike CallInvocationHandler.clean, there is no once-only guard here, so each call sends
        // another recycle request.
        binder.internalRecycle(new Long[]{timeStamp});
    }
}

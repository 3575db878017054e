/*
 * Turns each method call on a client-side service proxy into a Call sent over the connection for
 * the remote component. The Object methods are answered locally from the service wrapper, so
 * hashing and printing a proxy never cross processes. Arguments are passed as they are when the
 * service is in this process, and encoded by ParameterCodec when it is not. clean() is guarded by
 * an AtomicBoolean, so the host is asked to recycle the service's time stamp at most once.
 */
package com.solmevia.skyranger.core.handler;

import android.content.ComponentName;
import android.os.Process;

import com.solmevia.skyranger.core.channel.remote.RemoteChannel;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import connection.ConnectionManager;
import utils.ComponentUtil;
import utils.ParameterCodec;
import utils.ReflectUtil;

/**
 * Handler of a client-side service proxy: each method call becomes a Call for the service made by
 * the creating call (same time stamp); the Reply's failure is thrown, its flow parameters copied
 * back and its result returned.
 */
public class CallInvocationHandler extends BaseInvocationHandler {
    private final Call call;
    /**
     * Set by the first clean() call. A clean() that finds no channel still sets it, so later
     * clean() calls send nothing.
     */
    private final AtomicBoolean cleaned = new AtomicBoolean();

    public CallInvocationHandler(Call call) {
        this.call = call;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        ServiceWrapper service = call.getServiceWrapper();
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    // Identity only: two proxies for the same service are not equal here, even
                    // though their hash codes match.
                    return proxy == args[0];
                case "hashCode":
                    return Long.hashCode(service.getTimeStamp());
                default:
                    return service.getServiceInterfaceName() + "@" + service.getName() + "#" + service.getTimeStamp();
            }
        }
        ComponentName componentName = call.getRemoteComponentName();
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        ParameterWrapper[] wrappers = new ParameterWrapper[types.length];
        // The remote process name is needed only for encoding, so it is not looked up when the
        // service lives in this process.
        String processName = service.isSameProcess() ? null : ComponentUtil.getAuthorityEntry(componentName).processName;
        // For a method with no parameters args is null, but types is then empty and the loop never
        // reads it.
        for (int i = 0; i < types.length; i++) {
            wrappers[i] = service.isSameProcess()
                ? ParameterWrapper.obtain().setParameterName(types[i].getName()).setData(args[i])
                : ParameterCodec.wrapParameter(processName, types[i], args[i], annotations[i]);
        }
        // The method travels as a name, a return type name and a void flag, values that fit into a
        // Call; the pid is this process's.
        MethodWrapper methodWrapper = MethodWrapper.obtain().setMethodName(method.getName())
            .setVoid(ReflectUtil.isVoidType(method.getReturnType())).setReturnType(method.getReturnType().getName()).setPid(Process.myPid());
        // Reusing the proxy's service wrapper and protocol version makes the new Call target the
        // same service instance as the call that created the proxy.
        Call methodCall = Call.obtain().setServiceWrapper(service).setMethodWrapper(methodWrapper).setParameterWrappers(wrappers)
            .setRemoteComponentName(componentName).setProtocolVersion(call.getProtocolVersion());
        Reply reply = ConnectionManager.getConnection(componentName).sendCall(methodCall);
        // With no Reply there is neither a result nor flow parameters to copy back.
        if (reply == null) {
            return null;
        }
        // Flow parameters are written into the caller's own args array before the result is
        // returned, so the changes are visible when the call returns.
        ParameterCodec.copyFlowParameters(reply.getFlowParameterWrappers(), args);
        return reply.getResult();
    }

    /** Tells the host to drop the service behind this proxy (once). */
    @Override
    public void clean() {
        // The channel is looked up before the once-only guard; the guard is consumed even when
        // there is no channel.
        RemoteChannel channel = ConnectionManager.connections.get(call.getRemoteComponentName());
        if (cleaned.compareAndSet(false, true) && channel != null) {
            channel.recycle(new long[]{call.getServiceWrapper().getTimeStamp()});
        }
    }
}

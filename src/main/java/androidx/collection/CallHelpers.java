/*
 * Static helpers, chiefly the host side of an IPC call. dispatch wraps an incoming Call in a
 * CallTask, and run() first checks the caller and decodes the arguments. A call whose method has
 * no return type then builds the service and stores it in ServiceCache. Any other call finds the
 * stored service by caller pid and time stamp, checks the caller's package against the white and
 * black lists, and invokes the method by reflection. Out-flowing arguments are encoded back into
 * the Reply.
 */
package androidx.collection;

import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Pair;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.annotation.type.ValidityCheck;
import com.solmevia.skyranger.api.BaseDynamicConfig;
import com.solmevia.skyranger.api.ServiceInterceptor;
import com.solmevia.skyranger.cache.AnnotationListCache;
import com.solmevia.skyranger.cache.ReflectionCache;
import com.solmevia.skyranger.cache.ServiceCache;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.Reply;
import com.solmevia.skyranger.core.entity.ext.BlackAndWhiteConfig;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.exception.IPCException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import utils.ParameterCodec;
import utils.ReflectUtil;

/**
 * The app's own helpers. dispatch(Call) is SkyRanger's host-side dispatcher.
 */
public class CallHelpers {

    /** Parses a JSON text; throws JsonSyntaxException when it isn't JSON. */
    public static com.google.gson.JsonElement parseJson(String json) {
        // Parses with Gson's JsonParser.
        return com.google.gson.JsonParser.parseString(json);
    }

    /** The dispatcher for an incoming call; run() runs it. */
    public static CallTask dispatch(Call call) {
        // Nothing is checked or decoded until run() is called on the returned task.
        return new CallTask(call);
    }

    /**
     * Runs one Call on the host. The call that creates a service (its method has no return type)
     * makes the implementation by constructor (type 0) or static factory (type 1) and keeps it under
     * the caller's pid and the call's time stamp; later calls with that time stamp run a method on
     * it. Caller checks: @ValidityCheck, White/BlackList, BaseDynamicConfig; ServiceInterceptor
     * hooks run around the method.
     */
    public static final class CallTask {
        private final Call call;

        CallTask(Call call) {
            this.call = call;
        }

        /**
         * Order matters: the binder is stored and the validity check passes before any argument is
         * decoded, and the per-method caller check passes before any interceptor hook or
         * invocation.
         */
        public Reply run() throws Throwable {
            ServiceWrapper serviceWrapper = call.getServiceWrapper();
            MethodWrapper methodWrapper = call.getMethodWrapper();
            ParameterWrapper[] parameterWrappers = call.getParameterWrappers();
            int pid = call.getCallerData().getPid();
            IBinder clientBinder = call.getClientBinder();
            // The binder replaces any earlier one kept for the same caller process; a call without
            // a binder leaves the stored one in place.
            if (clientBinder != null) {
                ParameterCodec.clientBinders.put(serviceWrapper.getCallerProcessName(), clientBinder);
            }
            checkValidity(serviceWrapper);
            // The caller data is published before decoding and invocation, so code running during
            // the call can read who is calling.
            AnnotationListCache.getInstance().callerData.set(call.getCallerData());
            // decodeParameters fills flowOut; when it is not empty, the arguments it points to are
            // encoded into the reply after the method has run.
            ArrayList<Integer> flowOut = new ArrayList<>();
            Object[] args = ParameterCodec.decodeParameters(serviceWrapper.getCallerProcessName(), true, parameterWrappers, flowOut, call.getProtocolVersion());
            // Creation and later calls build the same key, for example pid 1234 with time stamp 99
            // gives (1234, "99"), so a service is reachable only from the process that created it.
            Pair<Integer, String> key = new Pair<>(pid, String.valueOf(serviceWrapper.getTimeStamp()));
            ServiceCache serviceCache = ServiceCache.getInstance();
            // A null return type marks the creating call, whose reply carries no result.
            if (methodWrapper.getReturnType() == null) {
                ServiceCache.ServiceEntry entry = new ServiceCache.ServiceEntry();
                entry.service = create(serviceWrapper, methodWrapper, parameterWrappers, args);
                if (entry.service == null) {
                    throw new IPCException(3, "the factory " + methodWrapper.getName() + " of " + serviceWrapper.getName() + " gave no service");
                }
                entry.serviceClass = entry.service.getClass();
                entry.alias = serviceWrapper.getServiceInterfaceName();
                entry.processName = serviceWrapper.getCallerProcessName();
                entry.binder = clientBinder;
                serviceCache.putService(pid, key.second, entry);
                return Reply.obtain();
            }
            ServiceCache.ServiceEntry entry = serviceCache.services.get(key);
            // A missing entry means nothing was created under this pid and time stamp, or it is
            // gone.
            if (entry == null || entry.service == null) {
                throw new IPCException(3, "the service " + serviceWrapper.getName() + " was recycled or its host restarted");
            }
            Object service = entry.service;
            String methodKey = ReflectUtil.getMethodKey(methodWrapper.getName(), parameterWrappers);
            // The method is resolved on the service's runtime class, not on the interface, through
            // the reflection cache.
            Method method = ReflectionCache.getInstance().getMethod(service.getClass(), methodKey, methodWrapper, parameterWrappers);
            checkCaller(service, methodKey, method, serviceWrapper.getCallerPackageName());
            Object result = null;
            // When preServiceMethodInvoke returns false the method is skipped and result stays
            // null, but afterServiceMethodInvoke still runs and may supply a result.
            boolean proceed = !(service instanceof ServiceInterceptor) || ((ServiceInterceptor) service).preServiceMethodInvoke(method);
            if (proceed) {
                try {
                    result = method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so the caller sees the exception the service
                    // method threw.
                    throw e.getTargetException();
                }
            }
            if (service instanceof ServiceInterceptor) {
                result = ((ServiceInterceptor) service).afterServiceMethodInvoke(method, result);
            }
            Reply reply = Reply.obtain().setResult(result);
            if (!flowOut.isEmpty()) {
                reply.setFlowParameterWrappers(ParameterCodec.encodeFlowParameters(flowOut, args));
            }
            return reply;
        }

        /**
         * Type 1 calls the first declared static method whose name and parameter types match; any
         * other type uses a declared constructor. Neither search covers inherited members.
         */
        private static Object create(ServiceWrapper serviceWrapper, MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers, Object[] args) throws Throwable {
            ReflectionCache reflection = ReflectionCache.getInstance();
            Class<?> cls = reflection.loadClass(serviceWrapper.getName());
            Class<?>[] types = reflection.resolveParameterTypes(parameterWrappers);
            try {
                if (serviceWrapper.getType() == 1) {
                    for (Method method : cls.getDeclaredMethods()) {
                        // Factory methods are searched on every creation; only constructors are
                        // cached.
                        if (method.getName().equals(methodWrapper.getName()) && Modifier.isStatic(method.getModifiers())
                            && ReflectUtil.matchParameterTypes(method.getParameterTypes(), types)) {
                            method.setAccessible(true);
                            return method.invoke(null, args);
                        }
                    }
                    throw new IPCException(12, "no static method " + methodWrapper.getName() + Arrays.toString(types) + " in " + cls.getName());
                }
                // The key joins class name and resolved types, for example a.Impl with one int
                // parameter gives "a.Impl[int]".
                String constructorKey = cls.getName() + Arrays.toString(types);
                Constructor<?> constructor = reflection.constructorCache.get(constructorKey);
                if (constructor == null) {
                    // The first matching constructor wins, is made accessible and is cached, so
                    // later creations with the same types skip the scan.
                    for (Constructor<?> candidate : cls.getDeclaredConstructors()) {
                        if (ReflectUtil.matchParameterTypes(candidate.getParameterTypes(), types)) {
                            candidate.setAccessible(true);
                            constructor = candidate;
                            reflection.constructorCache.put(constructorKey, candidate);
                            break;
                        }
                    }
                }
                if (constructor == null) {
                    throw new IPCException(12, "no constructor " + Arrays.toString(types) + " in " + cls.getName());
                }
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                // Unwraps constructor or factory failures to the exception they threw.
                throw e.getTargetException();
            }
        }

        /** A caller from another process must be the package it names, where the interface asks so. */
        private void checkValidity(ServiceWrapper serviceWrapper) {
            Class<?> iface;
            // An interface that cannot be resolved is handled like one without @ValidityCheck, so
            // the check is skipped.
            try {
                iface = serviceWrapper.getServiceInterfaceClass();
            } catch (IPCException e) {
                iface = null;
            }
            if (serviceWrapper.isSameProcess() || iface == null || !iface.isAnnotationPresent(ValidityCheck.class)) {
                return;
            }
            PackageManager packageManager = SkyRanger.getContext().getPackageManager();
            // The uid comes from the transport's caller data; a null package list fails the check
            // just like a package that is not in the list.
            String[] packages = packageManager.getPackagesForUid(call.getCallerData().getUid());
            if (packages == null || !Arrays.asList(packages).contains(serviceWrapper.getCallerPackageName())) {
                throw new IPCException(13, "the caller " + serviceWrapper.getCallerPackageName() + " failed the validity check of " + iface.getName());
            }
        }

        /**
         * Collects up to four rules: the annotations on the service class, the annotations found
         * with a null class, and for a BaseDynamicConfig service its service-level and
         * method-level configs. Every non-null rule is applied, and any one of them can reject the
         * caller.
         */
        private static void checkCaller(Object service, String methodKey, Method method, String callerPackage) {
            AnnotationListCache lists = AnnotationListCache.getInstance();
            List<Pair<? extends List<String>, ? extends List<String>>> rules = new ArrayList<>();
            rules.add(lists.getListPair(service.getClass(), methodKey, method));
            rules.add(lists.getListPair(null, methodKey, method));
            if (service instanceof BaseDynamicConfig) {
                BaseDynamicConfig config = (BaseDynamicConfig) service;
                BlackAndWhiteConfig serviceConfig = config.getServiceBlackAndWhiteConfig(service.getClass().getName());
                BlackAndWhiteConfig methodConfig = config.getMethodBlackAndWhiteConfig(service.getClass().getName(), methodKey);
                rules.add(serviceConfig == null ? null : new Pair<>(serviceConfig.whiteList, serviceConfig.blackList));
                rules.add(methodConfig == null ? null : new Pair<>(methodConfig.whiteList, methodConfig.blackList));
            }
            for (Pair<? extends List<String>, ? extends List<String>> rule : rules) {
                // An empty white list allows everyone; a non-empty one must contain the caller.
                // The black list always rejects, so white [a] rejects caller b, and white [] with
                // black [b] also rejects b.
                if (rule != null && ((!rule.first.isEmpty() && !rule.first.contains(callerPackage)) || rule.second.contains(callerPackage))) {
                    // An empty or null caller package is shown as "?" in the message.
                    throw new IPCException(13, "the caller " + (TextUtils.isEmpty(callerPackage) ? "?" : callerPackage) + " may not call " + methodKey);
                }
            }
        }
    }
}

/*
 * SkyRanger is the static entry point for calling service interfaces hosted by another component,
 * usually across processes. The create and createSingleton methods validate the request, build a
 * Call describing the caller, the service and any constructor parameters, send it once over the
 * component's connection, and return a dynamic proxy that handles later calls through that Call.
 * If the first send fails with error 52, the Call is sent once more with the protocol version the
 * error carries. Everything depends on an Application, which either init supplies or getContext
 * looks up lazily through ActivityThread. The remaining methods manage authorities, connections,
 * state listeners and the recycling of proxies or local objects.
 */
package com.solmevia.skyranger;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import utils.ComponentUtil;
import utils.ParameterCodec;
import utils.RequestValidator;

import com.solmevia.skyranger.api.ProcessStateListener;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.cache.AnnotationListCache;
import com.solmevia.skyranger.cache.CallbackCache;
import com.solmevia.skyranger.cache.CallbackObjectMatcher;
import com.solmevia.skyranger.cache.ListenerCache;
import com.solmevia.skyranger.cache.ServiceObjectMatcher;
import com.solmevia.skyranger.cache.ServiceCache;
import com.solmevia.skyranger.core.channel.remote.RemoteChannel;
import com.solmevia.skyranger.core.entity.Call;
import com.solmevia.skyranger.core.entity.ext.CallerData;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ServiceWrapper;
import com.solmevia.skyranger.core.handler.BaseInvocationHandler;
import com.solmevia.skyranger.core.handler.CallInvocationHandler;
import com.solmevia.skyranger.exception.IPCException;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.Clock;
import com.solmevia.skyranger.tools.ProxyRegistry;

import connection.ConnectionManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every member is static, and the only mutable field is the shared Application.
 */
@Keep
public class SkyRanger {
    private static final String TAG = "SkyRanger";
    /**
     * This field is volatile so that the double-checked locking in getContext sees a fully set
     * value; it is written by init or by the lazy lookup.
     */
    private static volatile Application sApplication;

    /**
     * The empty serviceName is passed to RequestValidator.resolveServiceName, and because
     * methodName stays null the Call gets type 0.
     */
    @SafeVarargs
    @Keep
    public static <T> T create(@NonNull ComponentName componentName, @NonNull Class<T> serviceClass, Pair<Class<?>, Object>... parameters) {
        return create(componentName, "", serviceClass, parameters);
    }

    /**
     * This overload uses "getInstance" as the method name, and any non-null method name gives the
     * Call type 1.
     */
    @SafeVarargs
    @Keep
    public static <T> T createSingleton(@NonNull ComponentName componentName, @NonNull Class<T> serviceClass, Pair<Class<?>, Object>... parameters) {
        return createProxyByMethodName(componentName, "", serviceClass, "getInstance", parameters);
    }

    @SafeVarargs
    @Keep
    public static <T> T create(@NonNull ComponentName componentName, @NonNull String serviceName, @NonNull Class<T> serviceClass, Pair<Class<?>, Object>... parameters) {
        RequestValidator.validateName(componentName);
        RequestValidator.validateServiceClass(serviceClass, componentName);
        return createProxy(componentName, serviceClass, RequestValidator.resolveServiceName(serviceClass, serviceName), null, parameters);
    }

    @SafeVarargs
    @Keep
    public static <T> T createSingleton(@NonNull ComponentName componentName, @NonNull String serviceName, @NonNull Class<T> serviceClass, Pair<Class<?>, Object>... parameters) {
        return createProxyByMethodName(componentName, serviceName, serviceClass, "getInstance", parameters);
    }

    /**
     * The given methodName takes the place of "getInstance" in the Call's MethodWrapper.
     */
    @SafeVarargs
    @Keep
    public static <T> T createSingleton(@NonNull ComponentName componentName, @NonNull Class<T> serviceClass, @NonNull String methodName, Pair<Class<?>, Object>... parameters) {
        return createProxyByMethodName(componentName, "", serviceClass, methodName, parameters);
    }

    @SafeVarargs
    @Keep
    public static <T> T createSingleton(@NonNull ComponentName componentName, @NonNull String serviceName, @NonNull Class<T> serviceClass, @NonNull String methodName, Pair<Class<?>, Object>... parameters) {
        return createProxyByMethodName(componentName, serviceName, serviceClass, methodName, parameters);
    }

    /**
     * A null component or an empty authority is ignored without notice. An existing entry keeps
     * its other fields and only its authorityUri is replaced, while a new entry is built with null
     * for its first two fields.
     */
    @Keep
    public static void addComponentAuthority(@NonNull ComponentName componentName, @NonNull String authority) {
        if (componentName != null && !TextUtils.isEmpty(authority)) {
            ConcurrentHashMap<ComponentName, ComponentUtil.AuthorityEntry> authorities = ComponentUtil.authorityMap;
            ComponentUtil.AuthorityEntry entry = authorities.get(componentName);
            if (entry != null) {
                entry.authorityUri = Uri.parse(authority);
            } else {
                authorities.put(componentName, new ComponentUtil.AuthorityEntry(null, null, Uri.parse(authority)));
            }
        }
    }

    @Keep
    public static void connect(ComponentName componentName) {
        RequestValidator.validateName(componentName);
        ConnectionManager.getConnection(componentName).connect();
    }

    /**
     * Same-process means the caller's process name equals the processName in the component's
     * authority entry. Cross-app is set only when the processes differ and the package names also
     * differ, so a second process of the same app is neither same-process nor cross-app.
     */
    @SafeVarargs
    private static <T> T createProxy(ComponentName componentName, Class<T> serviceClass, String serviceName, String methodName, Pair<Class<?>, Object>... parameters) {
        boolean sameProcess = ComponentUtil.getCallerProcessName().equals(ComponentUtil.getAuthorityEntry(componentName).processName);
        ServiceWrapper wrapper = ServiceWrapper.obtain().setTimeStamp(Clock.now()).setServiceInterfaceClass(serviceClass).setServiceName(serviceName).setCallerPackageName(getContext().getPackageName()).setCallerProcessName(ComponentUtil.getCallerProcessName()).setSameProcess(sameProcess);
        // If the protocol version in a code 52 error cannot be parsed, the retry falls back to
        // version 0.
        int protocolVersion = 0;
        ServiceWrapper serviceWrapper = wrapper.setCrossApp(!sameProcess && !componentName.getPackageName().equals(getContext().getPackageName())).setType(methodName == null ? 0 : 1);
        String processName = ComponentUtil.getAuthorityEntry(componentName).processName;
        ParameterWrapper[] parameterWrappers;
        // The array is null only when a caller passes an explicit null array; that case is treated
        // as no parameters.
        if (parameters == null) {
            parameterWrappers = new ParameterWrapper[0];
        } else {
            parameterWrappers = new ParameterWrapper[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                Pair<Class<?>, Object> pair = parameters[i];
                Class<?> parameterClass = pair.first;
                Object parameter = pair.second;
                // A null class is rejected with code 32, but a null value is allowed and skips the
                // type check.
                if (parameterClass == null) {
                    throw new IPCException(32, "the pair and parameter class can't be null!");
                }
                // For example, the class Number with an Integer value passes this check, while the
                // class String with an Integer value throws code 37.
                if (parameter != null && !parameterClass.isAssignableFrom(parameter.getClass())) {
                    throw new IPCException(37, "the parameter object " + parameters[i].second.getClass().getName() + " is not the instance of the " + parameters[i].first.getName() + ", please check if you pair's value are correct!");
                }
                // Same-process calls pass the object directly; otherwise it is wrapped for the remote process
                parameterWrappers[i] = sameProcess ? ParameterWrapper.obtain().setParameterName(parameterClass.getName()).setData(parameter) : ParameterCodec.wrapParameter(processName, parameterClass, parameter, new Annotation[0]);
            }
        }
        // The MethodWrapper is marked void and may have a null method name, which is the plain
        // create case.
        Call call = Call.obtain().setServiceWrapper(serviceWrapper).setMethodWrapper(MethodWrapper.obtain().setMethodName(methodName).setVoid(true)).setParameterWrappers(parameterWrappers).setRemoteComponentName(componentName);
        try {
            ConnectionManager.getConnection(componentName).sendCall(call);
        } catch (IPCException e2) {
            // Only code 52 leads to a retry; any other IPCException goes straight to the caller.
            if (e2.getErrorCode() != 52) {
                throw e2;
            }
            IPCLog.w(TAG, "the caller side protocol version is higher than server, so try to degrade protocol version to match the lower side");
            try {
                // For example, extra data of "2" makes the retry use protocol version 2.
                protocolVersion = Integer.parseInt(e2.getExtraErrorData());
            } catch (NumberFormatException unused) {
                IPCLog.w(TAG, "parse protocol version error, so use default protocol version");
            }
            call.setProtocolVersion(protocolVersion);
            // This second send is not caught, so if it fails the exception reaches the caller and
            // no proxy is created.
            ConnectionManager.getConnection(componentName).sendCall(call);
        }
        return getProxy(call);
    }

    @SafeVarargs
    private static <T> T createProxyByMethodName(ComponentName componentName, String serviceName, Class<T> serviceClass, String methodName, Pair<Class<?>, Object>... parameters) {
        RequestValidator.validateName(componentName);
        RequestValidator.validateServiceClass(serviceClass, componentName);
        return createProxy(componentName, serviceClass, RequestValidator.resolveServiceName(serviceClass, serviceName), methodName, parameters);
    }

    /**
     * Note the inversion: passing true turns Skylog logging off, and passing false turns it on.
     */
    @Keep
    public static void debug(boolean debugMode) {
        IPCLog.setUseSkylog(!debugMode);
    }

    /**
     * The lookup and release run under the ConnectionManager class lock. A component with no
     * connection does nothing beyond the validation step.
     */
    public static void disconnect(ComponentName componentName) {
        RequestValidator.validateName(componentName);
        synchronized (ConnectionManager.class) {
            RemoteChannel channel = ConnectionManager.connections.remove(componentName);
            if (channel != null) {
                channel.release();
            }
        }
    }

    /**
     * Three lookups are tried in turn, and each runs only if the one before it produced null.
     * Exceptions are logged and swallowed, so this method can return null.
     */
    private static Application getApplicationInstance() {
        Application application;
        try {
            application = ActivityThread.currentApplication();
        } catch (Throwable th) {
            IPCLog.w(TAG, "[getContext()$1]", "exception", th);
            application = null;
        }
        if (application == null) {
            try {
                ActivityThread currentActivityThread = ActivityThread.currentActivityThread();
                if (currentActivityThread != null) {
                    application = currentActivityThread.getApplication();
                }
            } catch (Throwable th2) {
                IPCLog.w(TAG, "[getContext()$2]", "exception", th2);
            }
        }
        if (application == null) {
            try {
                // This repeats the same lookup through reflection, for the case where the direct
                // calls above threw an exception or returned null.
                application = (Application) ActivityThread.class.getDeclaredMethod("getApplication", new Class[0]).invoke(ActivityThread.class.getDeclaredMethod("currentActivityThread", new Class[0]).invoke(ActivityThread.class, new Object[0]), new Object[0]);
            } catch (Throwable th3) {
                IPCLog.w(TAG, "[getContext()$3]", "exception", th3);
            }
        }
        return application;
    }

    /**
     * The first caller to find the field null performs the lookup and sets the debug mode. If the
     * lookup returns null, setDebugMode's exception is logged and the next call tries the lookup
     * again.
     */
    @Keep
    public static Application getContext() {
        if (sApplication == null) {
            synchronized (SkyRanger.class) {
                if (sApplication == null) {
                    sApplication = getApplicationInstance();
                    setDebugMode();
                }
            }
        }
        return sApplication;
    }

    @Keep
    public static CallerData getCurrentCallerData() {
        return AnnotationListCache.getInstance().callerData.get();
    }

    /**
     * The proxy implements only the service interface and uses that interface's class loader.
     * Every call on the proxy goes to a CallInvocationHandler that holds this Call, and the proxy
     * is registered with ProxyRegistry.
     */
    private static <T> T getProxy(Call call) {
        T t = (T) Proxy.newProxyInstance(call.getServiceWrapper().getServiceInterfaceClass().getClassLoader(), new Class[]{call.getServiceWrapper().getServiceInterfaceClass()}, new CallInvocationHandler(call));
        ProxyRegistry.getInstance().register(t);
        return t;
    }

    /**
     * Only the first non-null value is kept. Once init or getContext has set the Application,
     * later init calls are ignored, and unlike getContext this method takes no lock.
     */
    @Keep
    public static void init(@NonNull Application application) {
        if (sApplication == null) {
            sApplication = application;
            setDebugMode();
        }
    }

    /**
     * An invalid component name returns false instead of throwing an exception.
     */
    @Keep
    public static boolean isConnect(ComponentName componentName) {
        try {
            RequestValidator.validateName(componentName);
            return ComponentUtil.isConnected(componentName);
        } catch (IPCException e2) {
            return false;
        }
    }

    /**
     * Proxy.getInvocationHandler throws IllegalArgumentException when the object is not a proxy,
     * and the cast throws ClassCastException when the handler is of another type; both callers
     * catch these exceptions.
     */
    private static <T> void recycle(@NonNull T t) {
        ((BaseInvocationHandler) Proxy.getInvocationHandler(t)).clean();
    }

    /**
     * An object that is not one of these proxies is treated as a local callback, and every
     * CallbackCache entry it matches is removed.
     */
    public static <T> void recycleCallback(@NonNull T t) {
        try {
            recycle(t);
        } catch (IllegalArgumentException | ClassCastException unused) {
            CallbackCache.getInstance().callbacks.entrySet().removeIf(new CallbackObjectMatcher(t));
        }
    }

    /**
     * An object that is not one of these proxies is instead removed from every ServiceCache entry
     * matched by ServiceObjectMatcher.
     */
    @Keep
    public static <T> void recycleService(@NonNull T t) {
        try {
            recycle(t);
        } catch (IllegalArgumentException | ClassCastException unused) {
            ServiceCache serviceCache = ServiceCache.getInstance();
            serviceCache.services.entrySet().removeIf(new ServiceObjectMatcher(serviceCache, t));
        }
    }

    @Deprecated
    @Keep
    public static void registerProcessStateListener(@NonNull ProcessStateListener processStateListener) {
        ListenerCache.getInstance().listeners.add(processStateListener);
    }

    /**
     * Both kinds of listener are added to the same CopyOnWriteArrayList, so adding the same
     * listener twice stores it twice.
     */
    @Keep
    public static void registerProviderStateListener(@NonNull ProviderStateListener providerStateListener) {
        ListenerCache.getInstance().listeners.add(providerStateListener);
    }

    /**
     * This removes the whole authority entry, including its process name, and not just the URI.
     */
    @Keep
    public static void removeComponentAuthority(@NonNull ComponentName componentName) {
        if (componentName != null) {
            ComponentUtil.authorityMap.remove(componentName);
        }
    }

    /**
     * For example, an app built with the FLAG_DEBUGGABLE bit set gets debug(true), which turns
     * Skylog off. A failure here, such as a null Application, is logged and not thrown.
     */
    private static void setDebugMode() {
        try {
            debug((sApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e2) {
            IPCLog.w(TAG, "[setDebugMode]", "exception", e2);
        }
    }

    /**
     * Calls the hidden BinderInternal.setMaxThreads through reflection to set this process's
     * binder thread limit. Any failure is logged at error level and never thrown.
     */
    @SuppressLint({"BlockedPrivateApi"})
    @Keep
    public static void setMaxThread(int maxThreads) {
        try {
            Class<?> cls = Class.forName("com.android.internal.os.BinderInternal");
            Method declaredMethod = cls.getDeclaredMethod("setMaxThreads", Integer.TYPE);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null, Integer.valueOf(maxThreads));
        } catch (Throwable th) {
            IPCLog.e(TAG, "[setMaxThread]", "exception", th);
        }
    }

    @Deprecated
    @Keep
    public static void unRegisterProcessStateListener(@NonNull ProcessStateListener processStateListener) {
        // Process and provider listeners share one list. The provider observers are dropped only when
        // no listener of either kind remains.
        ListenerCache listenerCache = ListenerCache.getInstance();
        CopyOnWriteArrayList<Object> listeners = listenerCache.listeners;
        listeners.remove(processStateListener);
        if (listeners.isEmpty()) {
            listenerCache.unregisterProviderObservers();
        }
    }

    /**
     * Each call removes one occurrence of the listener, and the empty-list check runs even when
     * the listener was never added.
     */
    @Keep
    public static void unRegisterProviderStateListener(@NonNull ProviderStateListener providerStateListener) {
        ListenerCache listenerCache = ListenerCache.getInstance();
        CopyOnWriteArrayList<Object> listeners = listenerCache.listeners;
        listeners.remove(providerStateListener);
        if (listeners.isEmpty()) {
            listenerCache.unregisterProviderObservers();
        }
    }
}

/*
 * Runs before a remote service is set up. It rejects a component name without both a package and a
 * class, a service type that is not an interface, and a missing implementation name. Each check
 * either returns normally or throws.
 */
package utils;

import android.content.ComponentName;
import android.text.TextUtils;

import com.solmevia.skyranger.exception.IPCException;

/**
 * Checks the arguments of SkyRanger's factory methods (code 1 when wrong).
 */
public final class RequestValidator {
    private RequestValidator() {
    }

    public static void validateName(ComponentName componentName) {
        if (componentName == null || TextUtils.isEmpty(componentName.getPackageName()) || TextUtils.isEmpty(componentName.getClassName())) {
            throw new IPCException(1, "the component name can't be empty");
        }
    }

    public static void validateServiceClass(Class<?> cls, ComponentName componentName) {
        if (cls == null || !cls.isInterface()) {
            throw new IPCException(1, "the service of " + componentName.flattenToShortString() + " must be declared by an interface, not " + cls);
        }
    }

    /**
     * The host class that implements the service: the given name, else the interface's
     * SERVICE_IMPL_NAME constant.
     */
    public static String resolveServiceName(Class<?> cls, String serviceName) {
        if (!TextUtils.isEmpty(serviceName)) {
            return serviceName;
        }
        try {
            // getField finds public fields, including interface constants, and get(null) reads the
            // field as static; SERVICE_IMPL_NAME = "com.x.Impl" resolves to com.x.Impl.
            Object name = cls.getField("SERVICE_IMPL_NAME").get(null);
            // A constant that is not a String, or is empty, falls through to the same error as a
            // missing one.
            if (name instanceof String && !TextUtils.isEmpty((String) name)) {
                return (String) name;
            }
        } catch (ReflectiveOperationException ignored) {
            // No constant: reported below.
        }
        throw new IPCException(1, "no service name given for " + cls.getName());
    }
}

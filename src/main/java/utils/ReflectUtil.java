/*
 * Builds method keys so that a call sent as wrappers can find the matching Method on the other
 * side, and checks parameter types during method lookup. The two getMethodKey forms give the same
 * string when the wrappers carry the method's declared parameter class names.
 */
package utils;

import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

/**
 * Reflection helpers shared by both sides. A method key is "name(Type1,Type2)" with the declared
 * parameter class names.
 */
public final class ReflectUtil {
    private ReflectUtil() {
    }

    public static String getMethodKey(String methodName, ParameterWrapper[] parameterWrappers) {
        StringBuilder key = new StringBuilder(methodName).append('(');
        if (parameterWrappers != null) {
            for (int i = 0; i < parameterWrappers.length; i++) {
                key.append(i == 0 ? "" : ",").append(parameterWrappers[i].getName());
            }
        }
        return key.append(')').toString();
    }

    public static String getMethodKey(Method method) {
        StringBuilder key = new StringBuilder(method.getName()).append('(');
        Class<?>[] types = method.getParameterTypes();
        for (int i = 0; i < types.length; i++) {
            // Names come from Class.getName, so arrays appear in JVM form: a String and an int[]
            // give load(java.lang.String,[I).
            key.append(i == 0 ? "" : ",").append(types[i].getName());
        }
        return key.append(')').toString();
    }

    public static boolean hasAnnotation(Class<? extends Annotation> annotationClass, Annotation[] annotations) {
        if (annotations != null) {
            for (Annotation annotation : annotations) {
                if (annotationClass.isInstance(annotation)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isVoidType(Class<?> cls) {
        // Covers both the primitive void and the boxed Void, since either can be a declared return
        // type.
        return cls == void.class || cls == Void.class;
    }

    /** A null wanted type stands for any reference type; otherwise the declared type must accept it. */
    public static boolean matchParameterTypes(Class<?>[] declaredTypes, Class<?>[] wantedTypes) {
        if (declaredTypes.length != wantedTypes.length) {
            return false;
        }
        for (int i = 0; i < declaredTypes.length; i++) {
            Class<?> wanted = wantedTypes[i];
            // Uses assignability, not boxing: a declared int rejects a wanted Integer. With
            // declared types (Object, int), the wanted types (null, int.class) match, while (null,
            // null) fails on the primitive.
            if (wanted == null ? declaredTypes[i].isPrimitive() : !declaredTypes[i].isAssignableFrom(wanted)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Resolves class names, parameter lists and methods from wrapper objects through reflection,
 * keeping results in bounded LRU caches. loadClass maps primitive type names to their TYPE classes
 * and loads other names with Class.forName. getMethod builds on it and selects the single declared
 * method whose name and parameter types match and whose return type is exactly the requested one.
 * Lookups that fail throw IPCException with a numeric code, and one shared instance comes from
 * getInstance.
 */
package com.solmevia.skyranger.cache;

import android.text.TextUtils;
import android.util.LruCache;

import utils.ReflectUtil;

import com.solmevia.skyranger.core.entity.wrapper.BaseWrapper;
import com.solmevia.skyranger.core.entity.wrapper.MethodWrapper;
import com.solmevia.skyranger.core.entity.wrapper.ParameterWrapper;
import com.solmevia.skyranger.exception.IPCException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Java反射属性缓存类：缓存类、构造器和方法
 */
public final class ReflectionCache {
  /**
   * Entry caps of 500, 500 and 1000; past the cap the least recently used entry is evicted.
   */
  public final LruCache<String, Class<?>> classCache = new LruCache<>(500);
  public final LruCache<String, Constructor<?>> constructorCache = new LruCache<>(500);
  public final LruCache<String, Method> methodCache = new LruCache<>(1000);

  public static volatile ReflectionCache instance = null;

  public static ReflectionCache getInstance() {
    if (instance == null) {
      synchronized (ReflectionCache.class) {
        if (instance == null) {
          instance = new ReflectionCache();
        }
      }
    }

    return instance;
  }

  public Class<?> resolveClass(BaseWrapper classWrapper) {
    String className = classWrapper.getName();
    // A null or empty name yields null rather than an exception, which leaves a null slot in a
    // parameter type array.
    if (TextUtils.isEmpty(className)) return null;
    return loadClass(className);
  }

  public Class<?> loadClass(String className) {
    Class<?> cls = classCache.get(className);
    if (cls != null) {
      return cls;
    }
    // Class.forName cannot load primitive names such as "int", so these map to the TYPE constants.
    switch (className) {
      case "int":
        cls = Integer.TYPE;
        break;
      case "long":
        cls = Long.TYPE;
        break;
      case "double":
        cls = Double.TYPE;
        break;
      case "float":
        cls = Float.TYPE;
        break;
      case "boolean":
        cls = Boolean.TYPE;
        break;
      case "char":
        cls = Character.TYPE;
        break;
      case "byte":
        cls = Byte.TYPE;
        break;
      case "void":
        cls = Void.TYPE;
        break;
      case "short":
        cls = Short.TYPE;
        break;
      default:
        try {
          cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
          // A missing class is rethrown as IPCException carrying the original exception as cause.
          throw new IPCException(21, e);
        }
        break;
    }
    // Primitive and loaded classes alike are cached, so later lookups skip both the switch and
    // forName.
    classCache.put(className, cls);
    return cls;
  }

  public Class<?>[] resolveParameterTypes(ParameterWrapper[] parameterWrappers) {
    if (parameterWrappers == null) {
      // A null wrapper array is treated as no parameters, like an empty one.
      return new Class[0];
    }
    Class<?>[] parameterTypes = new Class[parameterWrappers.length];
    for (int i = 0; i < parameterWrappers.length; i++) {
      ParameterWrapper parameterWrapper = parameterWrappers[i];
      parameterTypes[i] = resolveClass(parameterWrapper);
    }
    return parameterTypes;
  }

  public Method getMethod(Class<?> ownerCls, String methodKey, MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) {
    // Key is class name plus method key with no separator, so "a.Foo" and "bar(int)" give
    // "a.Foobar(int)".
    String key = ownerCls.getName() + methodKey;
    Method method = methodCache.get(key);
    if (method != null) {
      return method;
    }
    // Method name is the text before the first '('; a key without '(' makes indexOf -1 and
    // substring throws.
    String methodName = methodKey.substring(0, methodKey.indexOf('('));

    Class<?>[] parameterTypes = resolveParameterTypes(parameterWrappers);
    // The return type is resolved before searching, so an unknown return class fails even when a
    // method would match.
    Class<?> returnCls = loadClass(methodWrapper.isVoid() ? "void" : methodWrapper.getReturnType());

    // Only methods declared on ownerCls itself, of any visibility, are searched; inherited ones
    // are not.
    Method[] methods = ownerCls.getDeclaredMethods();

    for (Method m : methods) {
      if (m.getName().equals(methodName)) {
        if (ReflectUtil.matchParameterTypes(m.getParameterTypes(), parameterTypes)) {
          if (method == null) {
            method = m;
          } else {
            // A second matching method makes the call ambiguous, so it fails instead of picking
            // one.
            throw new IPCException(14, "there are more than one method named " + methodName
              + " of the class " + ownerCls.getName() + " matching the parameters!");
          }

          method.setAccessible(true);
        }
      }
    }

    // The check is exact class identity, so a method returning a subtype of the requested type is
    // rejected.
    if (method != null && method.getReturnType() != returnCls) {
      throw new IPCException(17, "the method named " + methodName +
        " of the class " + ownerCls.getName() + " matches the parameter types but not the return type." +
        " The return type is " + method.getReturnType().getName() + " but the required type is " + returnCls.getName() + "." +
        " The method in the local interface must exactly match the method in the remote class.");
    }

    if (method == null) {
      throw new IPCException(12, "Method not found: " + methodKey + " in class " + ownerCls.getName());
    }

    method.setAccessible(true);

    // Only successful lookups are cached; a failing one repeats the full search every call.
    methodCache.put(key, method);
    return method;
  }


}

/*
 * Turns the string arrays of WhiteList and BlackList annotations on a class or a method into a
 * pair of lists and caches that pair, so each annotated target is converted once. getListPair
 * works at class level when declaredClass is given and at method level otherwise. It returns null
 * when neither annotation is present, and otherwise returns the cached or newly built pair. A
 * per-thread CallerData slot sits alongside, emptied by clearCallerData, and one shared instance
 * comes from getInstance.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.annotation.ext.BlackList;
import com.solmevia.skyranger.annotation.ext.WhiteList;
import com.solmevia.skyranger.core.entity.ext.CallerData;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 黑白名单注解缓存类
 */
public final class AnnotationListCache {

  /**
   * Class-level and method-level lists share one map, keyed by class name or by the method's
   * declaring class name and method key respectively.
   */
  public final ConcurrentHashMap<String /* class name or class name#methodKey */,
    Pair<ArrayList<String>, ArrayList<String>>> cache = new ConcurrentHashMap<>();
  /**
   * Each thread sees its own CallerData; clearCallerData removes only the calling thread's value.
   */
  public final ThreadLocal<CallerData> callerData = new ThreadLocal<>();

  public static volatile AnnotationListCache instance = null;

  public static ArrayList<String> annotationToList(Annotation annotation) {
    if (annotation == null)
      return new ArrayList<>();
    // Anything that is not a WhiteList is cast to BlackList, so callers must pass only these two
    // annotation types or null; each call returns a new mutable list.
    return new ArrayList<>(Arrays.asList(
      annotation instanceof WhiteList ? ((WhiteList) annotation).value() : ((BlackList) annotation).value()));
  }

  public static AnnotationListCache getInstance() {
    if (instance == null) {
      synchronized (AnnotationListCache.class) {
        if (instance == null) {
          instance = new AnnotationListCache();
        }
      }
    }

    return instance;
  }

  /**
   * 获取服务接口注解白名单和黑名单列表
   *
   * @param declaredClass 服务接口Class
   * @param methodKey     服务接口方法key
   * @param method        服务接口Method
   * @return Pair<白名单列表, 黑名单列表>
   */
  public final Pair<ArrayList<String>, ArrayList<String>> getListPair(Class<?> declaredClass, String methodKey, Method method) {
    // When declaredClass is null, method must be non-null, or the annotation lookups below throw
    // NullPointerException.
    boolean isClass = declaredClass != null;
    // whitelist annotation
    WhiteList whiteListAnnotation = isClass ? declaredClass.getAnnotation(WhiteList.class) : method.getAnnotation(WhiteList.class);
    // blacklist annotation
    BlackList blackListAnnotation = isClass ? declaredClass.getAnnotation(BlackList.class) : method.getAnnotation(BlackList.class);

    // Nothing is cached for targets with neither annotation, so they are checked again on every
    // call.
    if (whiteListAnnotation == null && blackListAnnotation == null) {
      return null;
    }

    // Class-level keys are the class name, while method-level keys add "#" and the method key, so
    // class "a.Foo" with key "bar()" gives "a.Foo#bar()".
    String key = isClass ? declaredClass.getName() : method.getDeclaringClass().getName() + "#" + methodKey;
    Pair<ArrayList<String>, ArrayList<String>> listPair = cache.get(key);
    if (listPair == null) {
      listPair = new Pair<>(annotationToList(whiteListAnnotation), annotationToList(blackListAnnotation));
      // Two threads may both build a pair; putIfAbsent keeps the first one stored, and each caller
      // returns the pair it holds, whose contents are equal.
      cache.putIfAbsent(key, listPair);
    }

    return listPair;
  }

  public final void clearCallerData() {
    callerData.remove();
  }
}

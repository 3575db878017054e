/*
 * Holds objects under long ids through weak references, so each can be collected and its reference
 * then returns null.
 */
package com.solmevia.skyranger.cache;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 弱引用Java对象缓存类
 */
public final class WeakObjectCache {
  /**
   * 弱引用对象缓存列表
   */
  public final ConcurrentHashMap<Long, WeakReference<Object>> objects =
    new ConcurrentHashMap<>();

  public static volatile WeakObjectCache instance;
}

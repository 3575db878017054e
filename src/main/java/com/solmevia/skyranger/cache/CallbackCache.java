/*
 * Stores callbacks under a key of method key and timestamp, each wrapped in a CallbackHolder that
 * holds it strongly or weakly. getCallback finds an entry by timestamp alone and drops it if its
 * weak callback has been collected. removeCallback deletes every entry with a given timestamp. One
 * shared instance comes from getInstance.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.log.IPCLog;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * 回调缓存类。
 */
public final class CallbackCache {

  /**
   * 回调列表<Pair<方法Key, 时间戳>, 回调对象>
   */
  public final ConcurrentHashMap<Pair<String, /*method key*/Long /*timestamp*/>, CallbackHolder>
    callbacks = new ConcurrentHashMap<>();

  public static volatile CallbackCache instance = null;

  public static CallbackCache getInstance() {
    if (instance == null) {
      synchronized (CallbackCache.class) {
        if (instance == null) {
          instance = new CallbackCache();
        }
      }
    }

    return instance;
  }

  /**
   * 获取回调
   *
   * @param timeStamp 时间戳
   * @return 回调
   */
  public final Object getCallback(final long timeStamp) {
    ConcurrentHashMap<Pair<String, Long>, CallbackHolder> callbackHolderMap = callbacks;
    // Scans all entries and keeps every one whose key timestamp equals timeStamp, whatever its
    // method key.
    Set<Map.Entry<Pair<String, Long>, CallbackHolder>> filteredResent =
      callbackHolderMap.entrySet().stream()
        .filter((Predicate<Map.Entry<Pair<String, Long>, CallbackHolder>>) new TimestampMatcher(timeStamp))
        .collect(Collectors.toSet());
    if (filteredResent.size() > 0) {
      // When several entries share the timestamp, which one is returned depends on the set's
      // iteration order.
      Map.Entry<Pair<String, Long>, CallbackHolder> holderEntry = filteredResent.iterator().next();
      Object holder = holderEntry.getValue().get();
      // A null here means a weakly held callback was collected; its entry is removed and null is
      // returned, after the success log also runs.
      if (holder == null) {
        IPCLog.d("CallbackCache", "[getCallback][Recycled]", "key", holderEntry.getKey());
        callbackHolderMap.remove(holderEntry.getKey());
      }
      IPCLog.d("CallbackCache", "[getCallback][Success]", "key", holderEntry.getKey());
      return holder;
    }
    IPCLog.d("CallbackCache", "[getCallback][Null]", "timeStamp", timeStamp);
    return null;
  }

  /**
   * 删除回调
   *
   * @param timeStamp 时间戳
   */
  public final void removeCallback(final long timeStamp) {
    ConcurrentHashMap<Pair<String, Long>, CallbackHolder> callbackHolderMap = callbacks;
    // Removes every entry whose timestamp matches, across all method keys, then logs how many
    // remain.
    callbackHolderMap.entrySet().removeIf(new RemoveCallbackPredicate(timeStamp));
    IPCLog.d("CallbackCache", "[Remain]", "size", callbackHolderMap.size());
  }

  /**
   * 回调包装类
   */
  public static final class CallbackHolder {
    public final Object referent;

    public CallbackHolder(Object callback, boolean weak) {
      // With weak true the callback can be garbage collected, after which get returns null.
      referent = weak ? new WeakReference<>(callback) : callback;
    }

    /**
     * Returns the stored object, or the weak reference's target, which is null once collected.
     */
    public final Object get() {
      return referent instanceof WeakReference ? ((WeakReference) referent).get() : referent;
    }
  }
}

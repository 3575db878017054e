package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.api.IRecycle;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 回调key匹配 + Recyclable对象删除
 */
public final class KeyRecycleMatcher implements Predicate {

  public final String methodKey;

  public KeyRecycleMatcher(String methodKey) {
    this.methodKey = methodKey;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    Map.Entry entry = (Map.Entry) obj;
    // Every timestamp stored under this method key matches.
    if (!this.methodKey.equals(((Pair) entry.getKey()).first)) {
      return false;
    }
    // onRecycle runs inside test, so use this only where a match means removal, as with removeIf.
    // Read once: a weakly held callback may be collected between two reads.
    Object callback = ((CallbackCache.CallbackHolder) entry.getValue()).get();
    if (callback instanceof IRecycle) {
      ((IRecycle) callback).onRecycle();
    }
    return true;
  }
}

/*
 * removeIf predicate over callbacks entries matching on the timestamp, the key's second element,
 * alone, so every entry with that timestamp is removed whatever its method key; each match is
 * logged.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import com.solmevia.skyranger.log.IPCLog;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 时间戳匹配回调，用于删除
 */
public final class RemoveCallbackPredicate implements Predicate {

  public final long timestamp;

  public RemoveCallbackPredicate(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    Map.Entry entry = (Map.Entry) obj;
    boolean equals = ((Long) ((Pair) entry.getKey()).second).longValue() == this.timestamp;
    if (equals) {
      IPCLog.d("CallbackCache", "[passive][removeCallback]", "key", entry.getKey());
    }
    return equals;
  }
}

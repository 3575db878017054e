/*
 * Stream filter used by getCallback that matches a callbacks entry when the timestamp in its key,
 * the pair's second element, equals the given one; it has no side effects.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import java.util.Map;
import java.util.function.Predicate;

public final class TimestampMatcher implements Predicate {

  public final long timestamp;

  public TimestampMatcher(long timestamp) {
    this.timestamp = timestamp;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    return ((Long) ((Pair) ((Map.Entry) obj).getKey()).second).longValue() == this.timestamp;
  }
}

/*
 * removeIf predicate over services entries matching by service id; each matching entry is cleared
 * through clearEntry inside the test before true is returned, so clearing happens only as part of
 * removal.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 按 ID 匹配并清理 ServiceEntry
 */
public final class ServiceRemovalPredicate implements Predicate {

  public final ServiceCache serviceCache;
  public final int serviceId;

  public ServiceRemovalPredicate(ServiceCache serviceCache, int serviceId) {
    this.serviceCache = serviceCache;
    this.serviceId = serviceId;
  }

  @Override
  public final boolean test(Object obj) {
    Map.Entry entry = (Map.Entry) obj;
    // Compares unboxed ints, so equal ids match even when the Integer objects differ.
    boolean matches = ((Integer) ((Pair) entry.getKey()).first).intValue() == this.serviceId;
    if (matches) {
      ServiceCache.clearEntry((ServiceCache.ServiceEntry) entry.getValue());
    }
    return matches;
  }
}

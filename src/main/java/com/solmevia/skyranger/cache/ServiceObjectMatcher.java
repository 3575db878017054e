/*
 * Tests one entry of a ServiceCache map. The entry's value must be a ServiceCache.ServiceEntry, or
 * the cast throws ClassCastException. A match is handed to ServiceCache.clearEntry before true is
 * returned, so testing an entry clears it whether or not the caller then removes it.
 */
package com.solmevia.skyranger.cache;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 按服务对象匹配并清理 ServiceEntry
 */
public final class ServiceObjectMatcher implements Predicate {

  public final ServiceCache serviceCache;
  public final Object service;

  public ServiceObjectMatcher(ServiceCache serviceCache, Object service) {
    this.serviceCache = serviceCache;
    this.service = service;
  }

  @Override
  public final boolean test(Object obj) {
    ServiceCache.ServiceEntry serviceEntry = (ServiceCache.ServiceEntry) ((Map.Entry) obj).getValue();
    // Compares the entry's service field by identity, not its binder field; entries with a null
    // service match a null value.
    boolean matches = serviceEntry.service == this.service;
    if (matches) {
      ServiceCache.clearEntry(serviceEntry);
    }
    return matches;
  }
}

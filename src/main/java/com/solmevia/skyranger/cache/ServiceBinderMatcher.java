package com.solmevia.skyranger.cache;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 按服务对象匹配并清理 ServiceEntry
 */
public final class ServiceBinderMatcher implements Predicate {

  public final ServiceCache serviceCache;
  public final Object binder;

  public ServiceBinderMatcher(ServiceCache serviceCache, Object value) {
    this.serviceCache = serviceCache;
    this.binder = value;
  }

  @Override
  public final boolean test(Object obj) {
    ServiceCache.ServiceEntry serviceEntry = (ServiceCache.ServiceEntry) ((Map.Entry) obj).getValue();
    // Compares the entry's service field by identity, not its binder field; entries with a null
    // service match a null value.
    boolean z = serviceEntry.service == this.binder;
    if (z) {
      ServiceCache.clearEntry(serviceEntry);
    }
    return z;
  }
}

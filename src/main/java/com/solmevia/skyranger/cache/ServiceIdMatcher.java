/*
 * Predicate over services keys that is true when the key's id equals serviceId; putService uses it
 * to tell whether an id is cached yet.
 */
package com.solmevia.skyranger.cache;

import android.util.Pair;

import java.util.function.Predicate;

/**
 * 通过 ServiceId 匹配服务实体类
 */
public final class ServiceIdMatcher implements Predicate {

  public final int serviceId;

  public ServiceIdMatcher(int serviceId) {
    this.serviceId = serviceId;
  }

  @Override
  public final boolean test(Object obj) {
    return ((Integer) ((Pair) obj).first).intValue() == this.serviceId;
  }
}

/*
 * Predicate over callbacks entries matching when the holder's callback is the very same object as
 * target (identity, not equals).
 */
package com.solmevia.skyranger.cache;

import java.util.Map;
import java.util.function.Predicate;

/**
 * 回调对象匹配，用于删除
 */
public final class CallbackObjectMatcher implements Predicate {

  public final Object target;

  public CallbackObjectMatcher(Object target) {
    this.target = target;
  }

  @Override // java.util.function.Predicate
  public final boolean test(Object obj) {
    return ((CallbackCache.CallbackHolder) ((Map.Entry) obj).getValue()).get() == this.target;
  }
}

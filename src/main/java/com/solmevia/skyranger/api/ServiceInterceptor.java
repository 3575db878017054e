package com.solmevia.skyranger.api;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * 服务方法拦截器接口
 */
public interface ServiceInterceptor {

  /**
   * 接口方法执行之前的拦截/监听
   *
   * @param method 拦截的接口方法
   * @return 是否继续执行接口
   */
  boolean preServiceMethodInvoke(Method method);

  /**
   * 接口方法执行结束后的拦截/监听
   *
   * @param method 拦截的接口方法
   * @param result 接口方法的执行结果
   * @return 返回拦截后重新包装的执行结果
   */
  Object afterServiceMethodInvoke(Method method, @Nullable Object result);
}

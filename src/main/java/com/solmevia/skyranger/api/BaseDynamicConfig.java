package com.solmevia.skyranger.api;

import android.text.TextUtils;

import androidx.annotation.Keep;

import utils.ReflectUtil;

import com.solmevia.skyranger.core.entity.ext.BlackAndWhiteConfig;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 注册黑白名单服务项
 */
@Keep
public class BaseDynamicConfig {
  /**
   * 1、跨进程服务黑白名单配置列表
   */
  private static ConcurrentHashMap<String, BlackAndWhiteConfig> serviceBlackAndWhiteConfigMap = null;
  /**
   * 2、跨进程服务接口黑白名单配置列表
   */
  private static ConcurrentHashMap<String, ConcurrentHashMap<String, BlackAndWhiteConfig>> methodBlackAndWhiteConfigMap = null;


  /**
   * 获取指定Service的拦截器配置项
   *
   * @param serviceFullName 源接口全限定名
   * @return 返回拦截器配置项，若不存在则返回null
   */
  public BlackAndWhiteConfig getServiceBlackAndWhiteConfig(String serviceFullName) {
    // Both maps are static, so every instance shares them; entries are keyed by the concrete class
    // name and the maps stay null until the first update. The map is read once, since a clear on
    // another thread may set the field back to null.
    ConcurrentHashMap<String, BlackAndWhiteConfig> configs = serviceBlackAndWhiteConfigMap;
    return configs == null ? null : configs.get(serviceFullName);
  }

  /**
   * 清除当前Service的黑／白名单配置项
   */
  public void clearServiceBlackAndWhiteConfig() {
    // Under the lock of the updates, so no config is put into a map that is then dropped.
    synchronized (BaseDynamicConfig.class) {
      if (serviceBlackAndWhiteConfigMap != null) {
        // The runtime class name is used, so a subclass removes only its own entry.
        serviceBlackAndWhiteConfigMap.remove(this.getClass().getName());
        if (serviceBlackAndWhiteConfigMap.isEmpty()) {
          // An emptied map is set back to null, so getters return early and the next update creates
          // a new map.
          serviceBlackAndWhiteConfigMap = null;
        }
      }
    }
  }

  /**
   * 获取当前Service指定接口的拦截器配置项
   *
   * @param serviceFullName 源接口全限定名
   * @param methodKey       方法签名
   * @return 返回拦截器配置项，若不存在则返回null
   */
  public BlackAndWhiteConfig getMethodBlackAndWhiteConfig(String serviceFullName, String methodKey) {
    // A null service name, an empty method key or no map yet all give null instead of throwing.
    if (serviceFullName == null || TextUtils.isEmpty(methodKey) || methodBlackAndWhiteConfigMap == null)
      return null;

    ConcurrentHashMap<String, BlackAndWhiteConfig> configs = methodBlackAndWhiteConfigMap.get(serviceFullName);

    return configs == null ? null : configs.get(methodKey);
  }

  /**
   * 清除当前Service所有方法的黑／白名单配置项
   */
  public void clearAllMethodBlackAndWhiteConfig() {
    // Under the lock of the updates, so an update running meanwhile can't put the cleared map back.
    synchronized (BaseDynamicConfig.class) {
      if (methodBlackAndWhiteConfigMap != null) {
        methodBlackAndWhiteConfigMap.remove(this.getClass().getName());
      }
    }
  }

  /**
   * 移除当前Service指定方法
   *
   * @param method 待移除方法
   */
  public void removeMethodBlackAndWhiteConfig(Method method) {
    if (methodBlackAndWhiteConfigMap == null || method == null)
      return;

    // Under the lock of the updates, so no config is put into a per-class map that is then dropped.
    synchronized (BaseDynamicConfig.class) {
      ConcurrentHashMap<String, BlackAndWhiteConfig> configs = methodBlackAndWhiteConfigMap.get(this.getClass().getName());

      if (configs != null) {
        // The key comes from ReflectUtil.getMethodKey and must equal the methodKey later passed to
        // getMethodBlackAndWhiteConfig.
        configs.remove(ReflectUtil.getMethodKey(method));
        if (configs.isEmpty()) {
          // The empty per-class map is dropped so its class has no entry at all.
          methodBlackAndWhiteConfigMap.remove(this.getClass().getName());
        }
      }
    }
  }


  /**
   * 缓存Service的黑／白名单配置项，如果已有，则覆盖
   *
   * @param config 拦截配置项
   */
  public void notifyServiceBlackAndWhiteConfigUpdate(BlackAndWhiteConfig config) {
    if (config == null) {
      return;
    }
    // Services of all classes share the map, so the class is the lock.
    synchronized (BaseDynamicConfig.class) {
      if (serviceBlackAndWhiteConfigMap == null) {
        serviceBlackAndWhiteConfigMap = new ConcurrentHashMap<>();
      }
      serviceBlackAndWhiteConfigMap.put(this.getClass().getName(), config);
    }
  }

  /**
   * 缓存Service指定方法的黑／白名单配置项，仅接受当前Service类中声明的方法
   *
   * @param method 拦截方法
   * @param config 拦截配置项
   */
  public void notifyMethodBlackAndWhiteConfigUpdate(Method method, BlackAndWhiteConfig config) {
    if (method == null || config == null)
      return;
    // Under the lock, so two methods' first configs don't each make a map for the class.
    synchronized (BaseDynamicConfig.class) {
      if (methodBlackAndWhiteConfigMap == null) {
        methodBlackAndWhiteConfigMap = new ConcurrentHashMap<>();
      }
      ConcurrentHashMap<String, BlackAndWhiteConfig> configs = methodBlackAndWhiteConfigMap.get(this.getClass().getName());

      // Only methods declared by this exact runtime class are stored; inherited methods are ignored
      // without notice.
      if (this.getClass().getName().equals(method.getDeclaringClass().getName())) {
        if (configs == null) {
          configs = new ConcurrentHashMap<>();
        }
        configs.put(ReflectUtil.getMethodKey(method), config);
        // The put is needed because configs may have just been created and not yet be in the outer
        // map.
        methodBlackAndWhiteConfigMap.put(this.getClass().getName(), configs);
      }
    }
  }
}

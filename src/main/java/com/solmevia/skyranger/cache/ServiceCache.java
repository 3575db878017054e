/*
 * Caches remote service entries under a key of service id and process name. putService links a
 * death recipient to the entry's binder when no cached key has that id yet. When that binder dies,
 * the recipient removes every entry with the id, and clearEntry recycles each one. Recycling calls
 * onRecycle on IRecycle services and nulls the entry's references. One shared instance comes from
 * getInstance.
 */
package com.solmevia.skyranger.cache;

import android.os.IBinder;
import android.util.Pair;

import androidx.annotation.Keep;

import com.solmevia.skyranger.api.IRecycle;
import com.solmevia.skyranger.log.IPCLog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 跨进程服务缓存类，单例模式
 */
public final class ServiceCache {

  public final ConcurrentHashMap<Pair<Integer, String>, ServiceEntry> services = new ConcurrentHashMap<>();

  public static volatile ServiceCache instance = null;

  public static ServiceCache getInstance() {
    if (instance == null) {
      synchronized (ServiceCache.class) {
        if (instance == null) {
          instance = new ServiceCache();
        }
      }
    }

    return instance;
  }

  public static void clearEntry(ServiceEntry serviceEntry) {
    // Null entries and entries flagged recycled are left untouched.
    if (serviceEntry == null || (serviceEntry != null && serviceEntry.recycled)) {
      return;
    }

    Object service = serviceEntry.service;
    if (service instanceof IRecycle) {
      ((IRecycle) service).onRecycle();
    }
    // Anyone still holding the entry now sees nulls; alias and recycled keep their values.
    serviceEntry.serviceClass = null;
    serviceEntry.service = null;
    serviceEntry.processName = null;
    serviceEntry.tag = null;
    serviceEntry.binder = null;
  }

  @Keep
  public static class ProxyProcessBinderDeathRecipient implements IBinder.DeathRecipient {
    private static final String TAG = "ProxyProcessBinderDeathRecipient";
    private final IBinder iBinder;
    private final int serviceId;

    public ProxyProcessBinderDeathRecipient(IBinder iBinder, int serviceId) {
      this.iBinder = iBinder;
      this.serviceId = serviceId;
    }

    @Keep
    @Override
    public void binderDied() {
      try {
        // Unlinked first so the dead binder no longer references this recipient.
        iBinder.unlinkToDeath(this, 0);
        // Serializes removals when several binders die at once.
        synchronized (ProxyProcessBinderDeathRecipient.class) {
          ServiceCache instance = ServiceCache.getInstance();
          // Removes every entry with the service id that putService passed, and clears each one.
          instance.services.entrySet().removeIf(new ServiceRemovalPredicate(instance, serviceId));
        }
      } catch (Throwable e) {
        IPCLog.w(TAG, "[binderDied]", e);
      }
    }
  }

  /**
   * 添加服务对象至缓存
   *
   * @param serviceId        服务ID
   * @param processName      跨进程所在进程名
   * @param serviceEntry     远程服务实体类
   */
  public final void putService(final int serviceId, final String processName, ServiceEntry serviceEntry) {

    // 该 ID 首次缓存时注册 binder 死亡监听
    if (services.keySet().stream().noneMatch(new ServiceIdMatcher(serviceId))) {
      try {
        IBinder binder = serviceEntry.binder;
        if (binder != null) {
          // Only an entry whose id has no cached key yet links a recipient; later entries with
          // that id rely on it. linkToDeath throws if the binder is already dead, which the catch
          // logs while the entry is still stored.
          binder.linkToDeath(
            new ProxyProcessBinderDeathRecipient(binder, serviceId),
            0);
        }
      } catch (Throwable e) {
        IPCLog.w("ServiceCache", "[putService][linkToDeath]", "exception", e);
      }
    }

    // Putting an existing id and process name pair replaces the old entry without clearing it.
    services.put(new Pair<>(serviceId, processName), serviceEntry);
  }

  /**
   * 远程 Service 实体类
   */
  public static final class ServiceEntry {
    public Class<?> serviceClass;
    public String alias;
    public Object service;
    public String processName;
    public String tag;
    public IBinder binder;
    /**
     * Starts false; clearEntry skips entries whose flag is true.
     */
    public boolean recycled = false;
  }
}

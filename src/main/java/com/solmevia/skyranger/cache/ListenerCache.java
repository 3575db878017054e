/*
 * Keeps process and provider state listeners plus one ContentObserver registered on provider URIs.
 * When a registered URI changes, the observer decodes it into a ComponentName, looks up its
 * process name and posts one ListenerStartTask per listener. notifyProcessStop instead calls each
 * listener directly on the caller's thread. registeredUris keeps each URI registered at most once
 * until unregisterProviderObservers clears them all; one shared instance comes from getInstance.
 */
package com.solmevia.skyranger.cache;

import android.content.ComponentName;
import android.database.ContentObserver;
import android.net.Uri;

import androidx.annotation.Nullable;

import utils.ComponentUtil;

import com.solmevia.skyranger.SkyRanger;
import com.solmevia.skyranger.api.ProcessStateListener;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.log.IPCLog;
import com.solmevia.skyranger.tools.TaskDispatcher;

import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 进程状态监听回调缓存类
 */
public final class ListenerCache {

  // 监听数据变化
  public final ContentObserver contentObserver = new ContentObserver(TaskDispatcher.getInstance().handler) {
    @Override
    public final void onChange(boolean selfChange, @Nullable Uri uri) {
      super.onChange(selfChange, uri);
      if (uri != null) {
        try {
          // The URI text is URL-decoded as UTF-8 before parsing; any exception from decoding or
          // lookup is logged in the catch below, not thrown.
          ComponentName name = ComponentUtil.parseComponentName(URLDecoder.decode(uri.toString(), "utf-8"));
          if (name != null) {
            String processName = ComponentUtil.getAuthorityEntry(name).processName;
            for (Object listener : listeners) {
              // One task per listener, so a listener that throws is logged inside its own task and
              // does not stop the others.
              TaskDispatcher.dispatch(true, false,
                new ListenerStartTask(listener, processName, name));
            }
          } else {
            IPCLog.w("ListenerCache", "[onChange] uri is not valid");
          }
        } catch (Exception e) {
          IPCLog.w("ListenerCache", "[onChange]", "exception", e);
        }
      }
    }
  };

  /**
   * 存放所有进程/Provider状态监听器
   */
  public final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

  /**
   * URIs the observer is currently registered on; guards against registering the same URI twice.
   */
  public final CopyOnWriteArraySet<Uri> registeredUris = new CopyOnWriteArraySet<>();

  public static volatile ListenerCache instance = null;

  public static ListenerCache getInstance() {
    if (instance == null) {
      synchronized (ListenerCache.class) {
        if (instance == null) {
          instance = new ListenerCache();
        }
      }
    }

    return instance;
  }

  public final void notifyProcessStop(ComponentName name) {
    // 向所有监听进程停止事件的外部监听器回调。若回调里存在劣质逻辑复杂导致卡顿，本逻辑段将阻塞
    CopyOnWriteArrayList<Object> listeners = this.listeners;
    // Runs from last to first, so the most recently added listener hears first; a listener of
    // neither kind fails the ProviderStateListener cast and is logged by the catch.
    for (int i = listeners.size() - 1; i >= 0; i--) {
      try {
        Object processStateListener = listeners.get(i);
        if (processStateListener instanceof ProcessStateListener) {
          ((ProcessStateListener) processStateListener).onProcessStop(ComponentUtil.getAuthorityEntry(name).processName);
        } else {
          ((ProviderStateListener) processStateListener).onProviderStop(name);
        }
      } catch (Exception e) {
        // 外部回调可能抛出异常，捕获
        IPCLog.e("ListenerCache", "[onReceive][onProcessStop]", "exception", e);
      }
    }
  }

  /**
   * Stops watching for provider starts; each channel watches again on its next call.
   */
  public final void unregisterProviderObservers() {
    try {
      SkyRanger.getContext().getContentResolver().unregisterContentObserver(contentObserver);
    } catch (Exception e) {
      IPCLog.w("ListenerCache", "[unregisterProviderObservers]", "exception", e);
    }
    // Cleared even if unregistering threw, so every URI is registered again on its next call.
    registeredUris.clear();
  }

  // Synchronized, so two channels of the same provider can't both register the observer.
  public final synchronized void registerProviderObserver(Uri uri) {
    if (!registeredUris.contains(uri)) {
      try {
        SkyRanger.getContext().getContentResolver().registerContentObserver(uri, false, contentObserver);
        // Added only after registration succeeds, so a failed attempt is retried on the next call
        // for that URI.
        registeredUris.add(uri);
      } catch (Exception e) {
        IPCLog.w("ListenerCache", "[registerProviderObserver]", "exception", e);
      }
    }
  }
}

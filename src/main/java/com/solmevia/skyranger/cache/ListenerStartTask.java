/*
 * Runnable that tells one listener about a start. A ProcessStateListener gets the process name,
 * and any other listener is cast to ProviderStateListener and gets the component name.
 */
package com.solmevia.skyranger.cache;

import android.content.ComponentName;

import com.solmevia.skyranger.api.ProcessStateListener;
import com.solmevia.skyranger.api.ProviderStateListener;
import com.solmevia.skyranger.log.IPCLog;

public final class ListenerStartTask implements Runnable {

  public final Object listener;
  public final String processName;
  public final ComponentName name;

  public ListenerStartTask(Object listener, String processName, ComponentName name) {
    this.listener = listener;
    this.processName = processName;
    this.name = name;
  }

  @Override
  public final void run() {
    try {
      Object listener = this.listener;
      if (listener instanceof ProcessStateListener) {
        ((ProcessStateListener) listener).onProcessStart(this.processName);
      } else {
        ((ProviderStateListener) listener).onProviderStart(this.name);
      }
    } catch (Throwable e) {
      // Catching Throwable keeps a listener's error, or a failed cast, from escaping run; it is
      // only logged.
      IPCLog.w("ListenerCache", "[onChange][onProcessStart]", "exception", e);
    }
  }
}

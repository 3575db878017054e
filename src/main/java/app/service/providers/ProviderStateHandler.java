/*
 * Forwards provider start and stop callbacks to tasks handed to MsCommonUtils.runOnHandlerThread,
 * so the listener itself does no work inline.
 */
package app.service.providers;

import android.content.ComponentName;

import com.solmevia.mscoreshare.utils.MsCommonUtils;
import com.solmevia.skyranger.api.ProviderStateListener;

public final class ProviderStateHandler implements ProviderStateListener {

  @Override public final void onProviderStart(ComponentName componentName) {
    // Null component names are dropped, so neither task is ever built with null.
    if (componentName != null) {
      MsCommonUtils.runOnHandlerThread(new androidx.activity.ProviderStartedTask(componentName, 3));
    }
  }

  @Override public final void onProviderStop(ComponentName componentName) {
    if (componentName != null) {
      MsCommonUtils.runOnHandlerThread(new androidx.constraintlayout.helper.widget.ProviderStoppedTask(componentName, 6));
    }
  }
}

/*
 * Material transient bottom bar whose content is a SkySnackBarView, with the default frame made
 * transparent and unpadded so only that view's own look shows.
 */
package app.snackbar;

import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.solmevia.skydesign.snackbar.SkySnackBarView;

public final class SkySnackBar extends BaseTransientBottomBar<SkySnackBar> {

  public static final int NONE = 0;

  public SkySnackBar(FrameLayout frameLayout, SkySnackBarView skySnackBarView) {
    // The view is passed twice: once as the content and once as the ContentViewCallback for its
    // animations.
    super(frameLayout, skySnackBarView, skySnackBarView);

    view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));
    view.setPadding(NONE, NONE, NONE, NONE);
    view.setOnTouchListener(new SnackbarTouchListener(this));
  }

  /** Dismisses the bar with the given BaseCallback dismiss event. */
  public void dismissWithEvent(int event) {
    // dispatchDismiss is protected in the base, so this is the public route to it.
    dispatchDismiss(event);
  }
}

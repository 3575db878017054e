/*
 * Forwards a click to a wrapped view group, chosen by a fixed type code: type 0 treats the target
 * as a spinner and makes it perform its own click.
 */
package app.solmevia.widget;

import android.view.View;
import android.view.ViewGroup;

import com.solmevia.skydesign.secure.SkyPinView;
import com.solmevia.skydesign.spinner.SkySpinner;

public final class SkyClickDispatcher implements View.OnClickListener {
    public final int type;
    public final ViewGroup target;

    public SkyClickDispatcher(ViewGroup viewGroup, int type) {
        this.type = type;
        this.target = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        ViewGroup target = this.target;
        switch (this.type) {
            case 0:
                SkySpinner localView = (SkySpinner) target;
                if (localView != null) {
                    localView.performClick();
                }
                break;
            default:
                // Every non-zero type casts the target to a pin view and passes it, along with the
                // clicked view, to the static handler.
                SkyPinView.handleClick((SkyPinView) target, view);
        }
    }
}

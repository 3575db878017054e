/*
 * Defines a View.OnClickListener with an empty onClick. Set on a row, it takes the place of any
 * listener there before, so a tap on the row is consumed without effect.
 */
package widget;

import android.view.View;

/**
 * Row click listener of SkyCenterTextPreference: the row itself does nothing when tapped, so only its
 * centred button performs the preference click.
 */
public final class PreferenceItemClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Replaces the row's preference click; the button carries it instead.
    }
}

/*
 * Blank spacer row between preferences. Its height comes from skySpaceHeight or a default
 * dimension at inflation, and each bind sizes the skySpacer view to that height.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.gson.internal.Styleables;
import com.solmevia.weather.R;

public class SkyPreferenceSpace extends Preference {
    /**
     * A pixel height already cut to int, fixed after construction.
     */
    public final int spaceHeight;

    public SkyPreferenceSpace(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_preference_space);
        // Disabled, so the spacer row does not respond to taps.
        setEnabled(false);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.SKY_PREFERENCE, 0, 0);
        // Falls back to sky_preferredItemSpace when skySpaceHeight is absent; the cast truncates,
        // e.g. 12.75 becomes 12.
        this.spaceHeight = (int) obtainStyledAttributes.getDimension(R.styleable.SkyPreference_skySpaceHeight, context.getResources().getDimension(R.dimen.sky_preferredItemSpace));
        obtainStyledAttributes.recycle();
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View spacer = preferenceViewHolder.findViewById(R.id.skySpacer);
        if (spacer != null) {
            ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
            // Set on every bind because row views are reused between preferences; the same
            // LayoutParams object is changed and then reapplied so the layout updates.
            layoutParams.height = this.spaceHeight;
            spacer.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Preference category that shows its group with the sky_preference_card layout; everything else
 * comes from PreferenceCategory.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceCategory;

import com.solmevia.weather.R;

public class SkyPreferenceCard extends PreferenceCategory {
    public SkyPreferenceCard(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_preference_card);
    }
}

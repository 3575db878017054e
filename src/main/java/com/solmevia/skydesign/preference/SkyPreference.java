/*
 * Plain preference row that implements ArrowPreference. It sets no layout and binds only through
 * the base Preference, so its look comes from the base class or the XML.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import arrowpreference.ArrowPreference;

public class SkyPreference extends Preference implements ArrowPreference {
    public SkyPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void placeholderAction() {
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
    }
}

/*
 * Preference category whose header holds a SkySpinner listing items. Each bind builds a new
 * CheckableSpinnerAdapter over the current items and click listener, so changes show at the next
 * bind. setItemViewClickListener triggers that bind with notifyChanged.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceViewHolder;

import com.solmevia.skydesign.spinner.SkySpinner;
import com.solmevia.weather.R;

import java.util.ArrayList;

import listener.ItemViewClickListener;
import ui.spinner.CheckableSpinnerAdapter;

public class SkyPreferenceSpinnerCategory extends PreferenceCategory {
    /**
     * Raw list handed to each adapter; it stays null until it is set or until the first bind,
     * which replaces null with an empty list.
     */
    public ArrayList items;
    public ItemViewClickListener itemClickListener;

    public SkyPreferenceSpinnerCategory(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_preference_spinner);
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        SkySpinner skySpinner = (SkySpinner) preferenceViewHolder.findViewById(R.id.spinner);
        if (skySpinner != null) {
            if (this.items == null) {
                this.items = new ArrayList();
            }
            CheckableSpinnerAdapter checkableSpinnerAdapter = new CheckableSpinnerAdapter(getContext(), this.items);
            // The listener is passed to the adapter only when it is non-null.
            ItemViewClickListener itemViewClickListener = this.itemClickListener;
            if (itemViewClickListener != null) {
                checkableSpinnerAdapter.setItemViewClickListener(itemViewClickListener);
            }
            skySpinner.setAdapter(checkableSpinnerAdapter);
        }
    }

    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        this.itemClickListener = itemViewClickListener;
        notifyChanged();
    }
}

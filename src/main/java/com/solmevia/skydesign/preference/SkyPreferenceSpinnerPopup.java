/*
 * Same binding as SkyPreferenceSpinnerDialog, using the sky_preference_spinner_pop layout. The
 * prompt comes from the preference title. Each bind builds a PlainSpinnerAdapter over items with
 * the current click listener and sends row taps to a SkyClickDispatcher built with the spinner.
 * setItemViewClickListener calls notifyChanged, so the new listener applies at the next bind.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.gson.internal.Styleables;
import com.solmevia.skydesign.spinner.SkySpinner;
import com.solmevia.weather.R;

import java.util.ArrayList;

import app.solmevia.widget.PlainSpinnerAdapter;
import app.solmevia.widget.SkyClickDispatcher;

import listener.ItemViewClickListener;

import arrowpreference.ArrowPreference;

public class SkyPreferenceSpinnerPopup extends Preference implements ArrowPreference {
    /**
     * Read on each bind; null becomes an empty list at the first bind, and later changes show only
     * after the row is bound again.
     */
    public ArrayList items;
    public ItemViewClickListener itemClickListener;
    /**
     * The constructor overwrites this empty default, with null when neither title attribute is
     * set.
     */
    public CharSequence prompt = "";

    public SkyPreferenceSpinnerPopup(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_preference_spinner_pop);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.SKY_PREFERENCE_TEXT, 0, 0);
        // Takes title, falling back to android:title when title is unset.
        this.prompt = TypedArrayUtils.getText(obtainStyledAttributes, R.styleable.SkyPreferenceText_title, R.styleable.SkyPreferenceText_android_title);
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void placeholderAction() {
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        SkySpinner skySpinner = (SkySpinner) preferenceViewHolder.findViewById(R.id.spinner);
        if (skySpinner != null) {
            CharSequence charSequence = this.prompt;
            // A null or empty prompt leaves the spinner's own prompt in place.
            if (!TextUtils.isEmpty(charSequence)) {
                skySpinner.setPrompt(charSequence);
            }
            if (this.items == null) {
                this.items = new ArrayList();
            }
            // A new adapter on every bind, so the spinner always shows the current items and
            // listener.
            PlainSpinnerAdapter plainSpinnerAdapter = new PlainSpinnerAdapter(getContext(), this.items);
            ItemViewClickListener itemViewClickListener = this.itemClickListener;
            if (itemViewClickListener != null) {
                plainSpinnerAdapter.setItemViewClickListener(itemViewClickListener);
            }
            skySpinner.setAdapter(plainSpinnerAdapter);
        }
        // Replaces the row's click listener on every bind.
        preferenceViewHolder.itemView.setOnClickListener(new SkyClickDispatcher(skySpinner, 0));
    }

    public void setItemViewClickListener(ItemViewClickListener itemViewClickListener) {
        this.itemClickListener = itemViewClickListener;
        notifyChanged();
    }
}

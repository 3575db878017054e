/*
 * Shows a centred text button row whose label is the preference title, read once at inflation.
 * Each bind sets the label if it is non-empty and installs click listeners on the button and on
 * the whole row.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.gson.internal.Styleables;
import com.solmevia.skydesign.textbutton.SkyTextButton;
import com.solmevia.weather.R;

import app.listeners.MultiClickListener;
import widget.PreferenceItemClickListener;

public class SkyCenterTextPreference extends Preference {
    /**
     * Fixed at inflation; it is null when neither title attribute is set.
     */
    public final String text;

    public SkyCenterTextPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_preference_center_text);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.SKY_PREFERENCE_TEXT, 0, 0);
        // title is read first; android:title is used when it is null or empty.
        String text = obtainStyledAttributes.getString(R.styleable.SkyPreferenceText_title);
        if (TextUtils.isEmpty(text)) {
            text = obtainStyledAttributes.getString(R.styleable.SkyPreferenceText_android_title);
        }
        this.text = text;
        obtainStyledAttributes.recycle();
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        SkyTextButton skyTextButton = (SkyTextButton) preferenceViewHolder.findViewById(R.id.textButton);
        if (skyTextButton != null) {
            CharSequence charSequence = this.text;
            // A null or empty text keeps whatever label the layout gives the button.
            if (!TextUtils.isEmpty(charSequence)) {
                skyTextButton.setText(charSequence);
            }
            // Both listeners are replaced on every bind, and the row listener is set only when the
            // button exists.
            skyTextButton.setOnClickListener(new MultiClickListener(this, 1));
            preferenceViewHolder.itemView.setOnClickListener(new PreferenceItemClickListener());
        }
    }
}

/*
 * Shows a preference row from sky_multi_preference with an optional caption, taken from the
 * skyCaption attribute and shown in the caption view.
 */
package com.solmevia.skydesign.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.gson.internal.Styleables;
import com.solmevia.weather.R;

import arrowpreference.ArrowPreference;

public class SkyMultiPreference extends Preference implements ArrowPreference {
    /**
     * Read at each bind; assigning it directly shows only after the row is bound again.
     */
    public CharSequence caption;

    public SkyMultiPreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_multi_preference);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.SKY_PREFERENCE, 0, 0);
        String caption = obtainStyledAttributes.getString(R.styleable.SkyPreference_skyCaption);
        // caption starts null, so notifyChanged runs only when the attribute holds a value;
        // TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(this.caption, caption)) {
            this.caption = caption;
            notifyChanged();
        }
        // Recycled once read, as TypedArray requires.
        obtainStyledAttributes.recycle();
    }

    @Override
    public final void placeholderAction() {
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(@NonNull PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        // A layout without a caption view is skipped rather than failing.
        TextView textView = (TextView) preferenceViewHolder.findViewById(R.id.caption);
        if (textView != null) {
            CharSequence charSequence = this.caption;
            // Null or empty hides the caption; otherwise it is shown with the text.
            if (TextUtils.isEmpty(charSequence)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(charSequence);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}

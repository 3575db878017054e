/*
 * Shows a preference row from sky_badge_preference with a badge and an optional caption. The
 * caption comes from the skyCaption attribute at inflation. onBindViewHolder enables and shows the
 * badge, and shows the caption only when it has text.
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
import com.solmevia.skydesign.badge.BadgeView;
import com.solmevia.weather.R;

import arrowpreference.ArrowPreference;

public class SkyBadgePreference extends Preference implements ArrowPreference {
    /**
     * Read at each bind; assigning it directly shows only after the row is bound again.
     */
    public CharSequence caption;
    /**
     * Final and true, so every bind enables the badge and makes it visible.
     */
    public final boolean badgeVisible = true;

    public SkyBadgePreference(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        setLayoutResource(R.layout.sky_badge_preference);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.SKY_PREFERENCE, 0, 0);
        String caption = obtainStyledAttributes.getString(R.styleable.SkyPreference_skyCaption);
        // caption starts null, so this notifies only when the attribute has a value;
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
        BadgeView badgeView = (BadgeView) preferenceViewHolder.findViewById(R.id.badge);
        if (badgeView != null) {
            badgeView.badgeManager.enabled = this.badgeVisible;
            // The badge view shows while the badge is on, else it is GONE.
            badgeView.setVisibility(this.badgeVisible ? View.VISIBLE : View.GONE);
        }
        TextView textView = (TextView) preferenceViewHolder.findViewById(R.id.caption);
        if (textView != null) {
            CharSequence charSequence = this.caption;
            // A null or empty caption is set to GONE, so it takes no space in the row.
            if (TextUtils.isEmpty(charSequence)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(charSequence);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }
}

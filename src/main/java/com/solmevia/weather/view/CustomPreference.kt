/*
 * Preference whose title is drawn in a fixed red each time it is bound, after the library's
 * default binding.
 */
package com.solmevia.weather.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class CustomPreference(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The cast needs the layout to hold a TextView with android.R.id.title, or it throws.
        val titleView = holder.findViewById(android.R.id.title) as TextView
        val color = Color.parseColor("#D44949")
        titleView.setTextColor(color)
    }
}

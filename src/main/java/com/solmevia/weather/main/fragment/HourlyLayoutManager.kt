/*
 * A top-to-bottom linear layout manager for the hourly list, with vertical scrolling switched off.
 */
package com.solmevia.weather.main.fragment

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A vertical list that never scrolls itself, so the page's scroll view carries the gesture.
 */
class HourlyLayoutManager(context: Context?) : LinearLayoutManager(context, VERTICAL, false) {
    override fun canScrollVertically(): Boolean = false
}

/*
 * Feeds ViewPager2 one fragment per area, building each page with WeatherInfoFragment.newInstance.
 */
package com.solmevia.weather.main.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.solmevia.weather.model.AreaInfo

/**
 * The host's pages: one WeatherInfoFragment per area. Pages are keyed by area id, so a new list
 * keeps the pages of areas that stay.
 */
class AreaPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    private var areas: List<AreaInfo> = emptyList()

    fun submitList(list: List<AreaInfo>) {
        // Copies the list, so later changes to the caller's list do not reach the pager until the
        // next submit.
        areas = ArrayList(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = areas.size

    override fun createFragment(position: Int): Fragment =
        WeatherInfoFragment.newInstance(false, areas[position], position)

    override fun getItemId(position: Int): Long = key(areas[position])

    override fun containsItem(itemId: Long): Boolean = areas.any { key(it) == itemId }

    /**
     * Hashes the id, or the area name when id is null. getItemId and containsItem must give the
     * same key, or FragmentStateAdapter drops and rebuilds pages.
     */
    private fun key(area: AreaInfo): Long = (area.id ?: area.area).hashCode().toLong()
}

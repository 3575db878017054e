/*
 * Binds a private copy of AreaManager.areas, with the location at row 0 and the saved cities after
 * it. Weather for each row is read live from WeatherDataManager at bind time. Drags reorder only
 * this copy and set moved, and customAreas exposes the result for the caller to save. refresh
 * throws away any unsaved order and copies AreaManager again.
 */
package com.solmevia.weather.manage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solmevia.weather.R
import com.solmevia.weather.WeatherDataManager
import com.solmevia.weather.manage.AreaManager
import com.solmevia.weather.model.AreaInfo
import kotlinx.coroutines.WeatherHelpers

/**
 * The city list: the location first, then the saved cities with their weather. In edit mode the
 * saved cities show a drag handle and can be reordered.
 */
class CityListAdapter : RecyclerView.Adapter<CityListAdapter.Holder>() {

    /**
     * A snapshot taken at construction that doesn't follow AreaManager afterwards; only refresh
     * replaces it.
     */
    private var items: MutableList<AreaInfo> = AreaManager.areas.toMutableList()

    var editMode = false
        private set

    /** True once a drag has changed the order since the last [refresh]. */
    var moved = false
        private set

    /** The saved cities in the list's current order. */
    val customAreas: List<AreaInfo> get() = items.drop(1)

    fun setEditMode(edit: Boolean) {
        // Rebinds every row so that the drag handles appear or disappear.
        editMode = edit
        notifyDataSetChanged()
    }

    fun refresh() {
        // Any drag order not yet saved is lost here.
        items = AreaManager.areas.toMutableList()
        moved = false
        notifyDataSetChanged()
    }

    /** Moves a saved city to another row (the rows between shift by one); the location row stays first. */
    fun move(from: Int, to: Int): Boolean {
        // Row 0, out-of-range rows and a move onto itself are rejected, returning false and
        // leaving the list as it was.
        if (from <= 0 || to <= 0 || from >= items.size || to >= items.size || from == to) return false
        // Example: for [location, A, B, C], move(1, 3) removes A to get [location, B, C], then
        // inserts it at 3 to get [location, B, C, A].
        items.add(to, items.removeAt(from))
        moved = true
        notifyItemMoved(from, to)
        return true
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_manage_city, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val area = items[position]
        val context = holder.itemView.context
        if (area.isLocation) {
            // The location row shows its place name, or the "my location" string while that name
            // is empty.
            holder.name.text = area.locationName.ifEmpty { context.getString(R.string.my_location) }
            // The subtitle repeats "my location" only when the title is a real place name, and is
            // blank otherwise.
            holder.area.text = if (area.locationName.isEmpty()) "" else context.getString(R.string.my_location)
        } else {
            // A saved city shows its city name, or its area when the city name is empty.
            holder.name.text = area.city.ifEmpty { area.area }
            holder.area.text = area.area
        }
        // A null id looks up the empty key, and an area without cached weather gets no
        // temperature.
        val weather = WeatherDataManager.locationWeatherMap[area.id ?: ""]
        holder.temperature.text = weather?.let { context.getString(R.string.temperature, it.temperature) } ?: ""
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without weather line
        // up.
        holder.icon.visibility = if (weather != null) View.VISIBLE else View.INVISIBLE
        // The image is set only when weather exists. A recycled holder keeps its old image, but it
        // is hidden by the line above.
        weather?.let { holder.icon.setImageResource(WeatherHelpers.weatherIcon(it.weatherType, it.isNight)) }
        // Handles show only in edit mode and never on the location row, matching the rows that
        // move accepts.
        holder.dragHandle.visibility = if (editMode && position > 0) View.VISIBLE else View.GONE
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.city_name)
        val area: TextView = view.findViewById(R.id.city_area)
        val icon: ImageView = view.findViewById(R.id.city_icon)
        val temperature: TextView = view.findViewById(R.id.city_temperature)
        val dragHandle: ImageView = view.findViewById(R.id.drag_handle)
    }
}

/*
 * Holds the area state shared across screens in a single object: the located area, the saved
 * cities, the locationId, the selected page's area and the edit flag. areas is rebuilt on every
 * read, so callers get a snapshot whose first entry is always the location slot. Only editing is
 * marked volatile, and the other fields carry no synchronization.
 */
package com.solmevia.weather.manage

import com.solmevia.weather.model.AreaInfo

/**
 * The areas whose weather is shown: the device location's area (first page) and the saved cities.
 */
object AreaManager {
    /**
     * Id of the bare location area that stands in at index 0 of areas while locationArea is null.
     */
    const val LOCATION_ID = "location"

    /** The saved cities, in the user's order. */
    var customAreas: MutableList<AreaInfo> = mutableListOf()

    /** The located area; null until a location or the cache has given one. */
    var locationArea: AreaInfo? = null

    /** The server's location id of the located place ("" while unknown). */
    var locationId: String = ""

    /** The area of the page on screen. */
    var selectedArea: AreaInfo = AreaInfo(LOCATION_ID)

    /** True while the city list is in edit mode. */
    @Volatile
    var editing: Boolean = false

    /** The location's area (a bare one while it isn't known) followed by the saved cities. */
    val areas: List<AreaInfo>
        get() = listOf(locationArea ?: AreaInfo(LOCATION_ID)) + customAreas

    /**
     * Searches only the saved cities, so the location's id matches only if a saved city carries it
     * too.
     */
    fun containsArea(id: String): Boolean = customAreas.any { it.id == id }

    fun isEditing(): Boolean = editing
}

/*
 * Makes an area Parcelable so it can move between Android components. writeToParcel and CREATOR
 * must handle the same ten fields in the same order. The two booleans travel as ints.
 */
package com.solmevia.weather.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.solmevia.weather.manage.AreaManager

/**
 * An area whose weather is shown: a saved city (its server id) or the device location
 * ([AreaManager.LOCATION_ID]). For the location, [city] and [area] default to the located city
 * and district names, which is what a request without coordinates sends.
 */
@Keep
data class AreaInfo(
    var id: String? = null,
    var locationName: String = "",
    var mainName: String = "",
    var city: String = locationName,
    var area: String = mainName,
    var locationId: String = "",
    var lat: String = "",
    var lng: String = "",
    var showLocationName: Boolean = false,
    var showAreaFix: Boolean = false,
) : Parcelable {

    /** True for the device location's area. */
    val isLocation: Boolean
        get() = id == AreaManager.LOCATION_ID

    /**
     * The order here is the order createFromParcel reads back. Adding, dropping or reordering a
     * field on one side only shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(locationName)
        dest.writeString(mainName)
        dest.writeString(city)
        dest.writeString(area)
        dest.writeString(locationId)
        dest.writeString(lat)
        dest.writeString(lng)
        // createFromParcel reads only 1 back as true, so these writes must stay 1 or 0.
        dest.writeInt(if (showLocationName) 1 else 0)
        dest.writeInt(if (showAreaFix) 1 else 0)
    }

    /**
     * The parcel holds only strings and ints and no file descriptors, so there are no content
     * flags.
     */
    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AreaInfo> {
        /**
         * Every field is passed explicitly, so city and area get the parcelled values and not the
         * defaults taken from locationName and mainName. A null string read back becomes empty,
         * except id, which stays nullable.
         */
        override fun createFromParcel(source: Parcel): AreaInfo = AreaInfo(
            id = source.readString(),
            locationName = source.readString() ?: "",
            mainName = source.readString() ?: "",
            city = source.readString() ?: "",
            area = source.readString() ?: "",
            locationId = source.readString() ?: "",
            lat = source.readString() ?: "",
            lng = source.readString() ?: "",
            showLocationName = source.readInt() == 1,
            showAreaFix = source.readInt() == 1,
        )

        override fun newArray(size: Int): Array<AreaInfo?> = arrayOfNulls(size)
    }
}

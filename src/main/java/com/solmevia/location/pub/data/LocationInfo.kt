/*
 * An immutable value that travels in a Parcel. Without arguments it defaults to empty names and
 * coordinates of 0.0, 0.0.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable

/**
 * A located place: city and district names (empty when unknown) and its coordinates.
 */
class LocationInfo(
    val city: String = "",
    val district: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationInfo> = object : Parcelable.Creator<LocationInfo> {
            override fun createFromParcel(source: Parcel) =
                LocationInfo(source.readString() ?: "", source.readString() ?: "", source.readDouble(), source.readDouble())

            override fun newArray(size: Int) = arrayOfNulls<LocationInfo>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Changing this order, or adding a field, requires the same change in createFromParcel.
        dest.writeString(city)
        dest.writeString(district)
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun toString() = "LocationInfo(city=$city, district=$district, latitude=$latitude, longitude=$longitude)"
}

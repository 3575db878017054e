/*
 * A single immutable flag, true by default, that travels in a Parcel as one int.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Options of a location request: whether the place names (city, district) are wanted besides the
 * coordinates.
 */
class LocationOption(val needAddress: Boolean = true) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationOption> = object : Parcelable.Creator<LocationOption> {
            // Any non-zero int reads back as true.
            override fun createFromParcel(source: Parcel) = LocationOption(source.readInt() != 0)

            override fun newArray(size: Int) = arrayOfNulls<LocationOption>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written as 1 or 0 because the reader above compares against 0.
        dest.writeInt(if (needAddress) 1 else 0)
    }
}

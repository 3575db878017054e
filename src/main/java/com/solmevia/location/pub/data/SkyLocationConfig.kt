/*
 * Nests the enum and the option by calling their own writeToParcel and CREATOR in turn, with no
 * header. The stream is therefore the type's name string followed by the option's int.
 */
package com.solmevia.location.pub.data

import android.os.Parcel
import android.os.Parcelable
import com.solmevia.location.pub.cons.LocationConst

/**
 * The location service's setup: which location provider to use, with what options.
 */
class SkyLocationConfig(val type: LocationConst.SkyLocationType, val option: LocationOption) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SkyLocationConfig> = object : Parcelable.Creator<SkyLocationConfig> {
            // Must read in the same order as writeToParcel writes, type first and then option.
            // Swapping either side misreads the stream.
            override fun createFromParcel(source: Parcel) = SkyLocationConfig(
                LocationConst.SkyLocationType.CREATOR.createFromParcel(source), LocationOption.CREATOR.createFromParcel(source)
            )

            override fun newArray(size: Int) = arrayOfNulls<SkyLocationConfig>(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Passes flags through unchanged to both nested writers.
        type.writeToParcel(dest, flags)
        option.writeToParcel(dest, flags)
    }
}

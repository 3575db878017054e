/*
 * Holds the provider enum, which writes itself to a Parcel as its constant name and is rebuilt on
 * the other side with valueOf.
 */
package com.solmevia.location.pub.cons

import android.os.Parcel
import android.os.Parcelable

/**
 * Constants shared with the location service.
 */
object LocationConst {
    /** The location provider the service uses. */
    enum class SkyLocationType : Parcelable {
        Baidu;

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Writing the name rather than the ordinal means both sides must know the same
            // constant names. An unknown name makes valueOf throw IllegalArgumentException.
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<SkyLocationType> = object : Parcelable.Creator<SkyLocationType> {
                // The !! turns a null string in the parcel into a NullPointerException.
                override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)

                override fun newArray(size: Int) = arrayOfNulls<SkyLocationType>(size)
            }
        }
    }
}

/*
 * Parcelable holder for a device's model, sn and two imei strings, any of which may be null.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class ActivateInfo(val model: String? = null, val sn: String? = null, val imei1: String? = null,
                   val imei2: String? = null) :
    Parcelable
{
    companion object
    {
        @JvmField val CREATOR: Parcelable.Creator<ActivateInfo> = object : Parcelable.Creator<ActivateInfo>
        {
            // Reads the four strings back in the order writeToParcel writes them (model, sn,
            // imei1, imei2), so reordering either side silently swaps fields.
            override fun createFromParcel(source: Parcel): ActivateInfo = ActivateInfo(
                source.readString(), source.readString(), source.readString(), source.readString())

            override fun newArray(size: Int)= arrayOfNulls<ActivateInfo>(size)
        }
    }

    override fun describeContents()= 0

    override fun toString() =
        "ActivateInfo( model=${this.model}, sn=${this.sn}, imei1=${this.imei1}, imei2=${this.imei2})"

    // The write order must stay in step with createFromParcel, because Parcel data carries no
    // field names.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(this.model)
        dest.writeString(this.sn)
        dest.writeString(this.imei1)
        dest.writeString(this.imei2)
    }
}

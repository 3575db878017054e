/*
 * Parcelable wrapper around a single nullable device name.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class DeviceStatus(val device_name: String? = null) :Parcelable
{
    companion object
    {
        @JvmField val CREATOR: Parcelable.Creator<DeviceStatus> = object : Parcelable.Creator<DeviceStatus>
        {
            // A null name is written and read back as null, so the value survives the round trip.
            override fun createFromParcel(source: Parcel)= DeviceStatus(source.readString())
            override fun newArray(size: Int)= arrayOfNulls<DeviceStatus>(size)
        }
    }

    override fun describeContents()= 0

    override fun toString()= "DeviceStatus(device_name=${this.device_name})"

    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(this.device_name)
    }
}

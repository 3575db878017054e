/*
 * Parcelable holder for five nullable version strings (kernel, solmevia, base band, android and
 * rom) describing a device's software state.
 */
package com.solmevia.activatepub.api

import android.os.Parcel
import android.os.Parcelable

class   DeviceOTA(val kernel_version: String? = null,
                  val solmevia_version:  String? = null,
                  val base_band_version: String? = null,
                  val android_version: String? = null,
                  val rom_version: String? = null) :
    Parcelable
{
    companion object
    {
        @JvmField val CREATOR: Parcelable.Creator<DeviceOTA> = object : Parcelable.Creator<DeviceOTA>
        {
            // The five reads rely only on position, so they must follow the write order in
            // writeToParcel: kernel, solmevia, base band, android, rom.
            override fun createFromParcel(source: Parcel): DeviceOTA = DeviceOTA(
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString())

            override fun newArray(size: Int)= arrayOfNulls<DeviceOTA>(size)
        }
    }

    override fun describeContents()= 0

    // Prints every field, including nulls as "null", for logging and debugging.
    override fun toString() =
        "DeviceOTA(kernel_version=${this.kernel_version}, solmevia_version=${this.solmevia_version}, " +
            "base_band_version=${this.base_band_version}, android_version=${this.android_version}, " +
            "rom_version=${this.rom_version})"

    // Adding a field means appending a write here and a matching read in createFromParcel at the
    // same position.
    override fun writeToParcel(dest: Parcel, flags: Int)
    {
        dest.writeString(this.kernel_version)
        dest.writeString(this.solmevia_version)
        dest.writeString(this.base_band_version)
        dest.writeString(this.android_version)
        dest.writeString(this.rom_version)
    }
}

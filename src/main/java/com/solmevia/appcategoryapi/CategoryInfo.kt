/*
 * Category record that Gson fills by the serialized field names and that Android passes around as
 * a Parcelable. Each category may carry one nested child, written inline after its parent's
 * fields.
 */
package com.solmevia.appcategoryapi

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CategoryInfo(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name: String = "",
    @SerializedName("key")
    val key: String = "",
    @SerializedName("child")
    val child: CategoryInfo? = null,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CategoryInfo> = object : Parcelable.Creator<CategoryInfo> {
            // The !! calls throw if a string slot holds null. writeToParcel always writes the
            // non-null id, name and key, so this only happens with data written elsewhere.
            override fun createFromParcel(source: Parcel): CategoryInfo {
                return CategoryInfo(
                    source.readString()!!,
                    source.readString()!!,
                    source.readString()!!,
                    source.readInt().let {
                        if (it == 0) {
                            null
                        } else {
                            CREATOR.createFromParcel(source)
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<CategoryInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flag: Int) {
        parcel.run {
            writeString(id)
            writeString(name)
            writeString(key)
            // A two-level chain flattens to id, name, key, 1, child id, child name, child key, 0,
            // which is exactly what the reader walks back through.
            if (child == null) {
                writeInt(0)
            } else {
                writeInt(1)
                child.writeToParcel(parcel, flag)
            }
        }
    }
}

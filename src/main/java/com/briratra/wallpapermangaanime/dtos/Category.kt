/*
 * Parcelable by hand: writeToParcel and CREATOR must handle the fields in the same order (name,
 * wallpapers, fileId), or a read picks up the wrong value.
 */
package com.briratra.wallpapermangaanime.dtos

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * A Drive subfolder. Parcelable for the category list extras and Serializable for the gallery's,
 * so the same object travels both ways between the screens.
 */
data class Category(
    val name: String,
    val wallpapers: ArrayList<Wallpaper>,
    val fileId: String
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        // The list goes in as one Serializable value, which requires Wallpaper to be Serializable
        // too.
        dest.writeSerializable(wallpapers)
        dest.writeString(fileId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Category> {
            // A null string read back becomes empty rather than failing.
            @Suppress("DEPRECATION", "UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel) = Category(
                source.readString().orEmpty(),
                source.readSerializable() as ArrayList<Wallpaper>,
                source.readString().orEmpty()
            )

            override fun newArray(size: Int) = arrayOfNulls<Category>(size)
        }
    }
}

/*
 * Packs a list of ConfigUrl entries into two parallel string lists, titles and urls, whose
 * matching indexes form one entry. The list can then be written to a Parcel and rebuilt from it.
 */
package com.renbera.general

import android.os.Parcel
import android.os.Parcelable
import com.renbera.general.appsetup.models.ConfigUrl

/** A feature's url list (titles and urls, in order) that can travel in an intent. */
class ParcelableUrlList(val titles: ArrayList<String?>, val urls: ArrayList<String?>) : Parcelable {

    /**
     * The write order must match createFromParcel, which reads titles first and then urls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(titles)
        dest.writeStringList(urls)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ParcelableUrlList> {
            override fun createFromParcel(source: Parcel) =
                ParcelableUrlList(source.createStringArrayList()!!, source.createStringArrayList()!!)

            override fun newArray(size: Int) = arrayOfNulls<ParcelableUrlList>(size)
        }

        @JvmStatic
        fun fromConfigUrlList(list: List<ConfigUrl>?) =
            ParcelableUrlList(ArrayList(list.orEmpty().map { it.title }), ArrayList(list.orEmpty().map { it.url }))
    }
}

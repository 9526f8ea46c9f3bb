/*
 * Wraps one name string so it can travel in a Parcel or through Java serialization. The Parcel
 * constructor and writeToParcel each handle only that single string.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Beton() : Serializable, Parcelable {

    /**
     * Reads back the one string that writeToParcel wrote.
     */
    constructor(parcel: Parcel) : this() {
        name = parcel.readString().toString()
    }

    var name = ""

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Beton> {
        override fun createFromParcel(parcel: Parcel): Beton {
            return Beton(parcel)
        }

        override fun newArray(size: Int): Array<Beton?> {
            return arrayOfNulls(size)
        }
    }
}

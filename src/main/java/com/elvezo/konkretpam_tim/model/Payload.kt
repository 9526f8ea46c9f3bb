/*
 * Notification target that can travel as Serializable or through a Parcel; the Parcel holds id
 * first and then image, in that fixed order.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/**
 * What a notification points at: id of the booking (or other item) and an optional image.
 */
class Payload() : Serializable, Parcelable {
    var id: Int = 0
    var image: String = ""

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // A null string read from the parcel becomes an empty image, so image is never null.
        image = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The order here must match the parcel constructor, which reads the int before the string.
        parcel.writeInt(id)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Payload> {
        override fun createFromParcel(parcel: Parcel): Payload {
            return Payload(parcel)
        }

        override fun newArray(size: Int): Array<Payload?> {
            return arrayOfNulls(size)
        }
    }
}

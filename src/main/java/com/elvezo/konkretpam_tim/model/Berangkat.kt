/*
 * Holds a booking_id and a Coordinate, and carries them through an Android Parcel or Java
 * serialization. The Parcel constructor must read fields in the same order writeToParcel writes
 * them.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Berangkat() : Serializable, Parcelable {
    var booking_id: String = "0"
    var coordinate: Coordinate = Coordinate()
    /**
     * Reads in the order writeToParcel writes. A null string becomes "". A null coordinate throws
     * at the !! check.
     */
    constructor(parcel: Parcel) : this() {
        booking_id = parcel.readString() ?: ""
        coordinate = parcel.readParcelable(Coordinate::class.java.classLoader)!!
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(booking_id)
        parcel.writeParcelable(coordinate, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Berangkat> {
        override fun createFromParcel(parcel: Parcel): Berangkat {
            return Berangkat(parcel)
        }

        override fun newArray(size: Int): Array<Berangkat?> {
            return arrayOfNulls(size)
        }
    }
}

/*
 * Holds a titled entry with a body, type, reference_id, seen flag and optional Payload, and moves
 * through a Parcel or Java serialization. writeToParcel and the Parcel constructor work as a pair:
 * they handle the same eleven fields in the same order, starting with the two Ints. Adding or
 * reordering a field means changing both, or later reads shift onto the wrong values.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class Notifikasi() : Serializable, Parcelable {
    var title = ""
    var image = ""
    var body = ""
    var created_at = ""
    var updated_at = ""
    var type = ""
    var payload: Payload? = null
    var reference_id = "0"
    var id: Int = 0
    var user_id : Int = 0
    var is_seen = false

    /**
     * A null string read back becomes "". So reference_id can come out as "" instead of its "0"
     * default.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        user_id = parcel.readInt()
        title = parcel.readString() ?: ""
        image = parcel.readString() ?: ""
        body = parcel.readString() ?: ""
        created_at = parcel.readString() ?: ""
        updated_at = parcel.readString() ?: ""
        // is_seen travels as one byte, 1 for true and 0 for false. Any nonzero byte reads back as
        // true.
        is_seen = parcel.readByte() != 0.toByte()
        type = parcel.readString() ?: ""
        reference_id = parcel.readString() ?: ""
        // Rebuilds payload with Payload's class loader. A payload written as null reads back as
        // null.
        payload = parcel.readParcelable(Payload::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(user_id)
        parcel.writeString(title)
        parcel.writeString(image)
        parcel.writeString(body)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeByte(if (is_seen) 1 else 0)
        parcel.writeString(type)
        parcel.writeString(reference_id)
        parcel.writeParcelable(payload, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Notifikasi> {
        override fun createFromParcel(parcel: Parcel): Notifikasi {
            return Notifikasi(parcel)
        }

        override fun newArray(size: Int): Array<Notifikasi?> {
            return arrayOfNulls(size)
        }
    }

}

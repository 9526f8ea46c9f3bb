/*
 * Holds one question and answer with created_at and updated_at strings, and moves through a Parcel
 * or Java serialization. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, so changing a field means changing both methods.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class FAQ() : Serializable, Parcelable {
    var id: Int = 0
    var question = ""
    var answer = ""
    var created_at = ""
    var updated_at = ""

    /**
     * Mirrors writeToParcel: it reads id as an Int first, then four strings. Any null string read
     * back becomes "".
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        question = parcel.readString() ?: ""
        answer = parcel.readString() ?: ""
        created_at = parcel.readString() ?: ""
        updated_at = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(question)
        parcel.writeString(answer)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FAQ> {
        override fun createFromParcel(parcel: Parcel): FAQ {
            return FAQ(parcel)
        }

        override fun newArray(size: Int): Array<FAQ?> {
            return arrayOfNulls(size)
        }
    }

}

/*
 * Describes a ready-mix concrete recipe by its cement, sand, gravel and water amounts plus a
 * ratio, and can be passed on through Serializable or a Parcel. The parcel constructor reads
 * fields in the order writeToParcel writes them: id first, then name.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class ReadyMix() : Serializable, Parcelable {

    var name: String = ""
    var id: Int = 0
    var cement: Int = 0
    var sand: Int = 0
    var gravel: Int = 0
    var water: Int = 0
    var ratio: Float = 0f

    /**
     * A null name read from the parcel becomes the text "null" through toString().
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        name = parcel.readString().toString()
        cement = parcel.readInt()
        sand = parcel.readInt()
        gravel = parcel.readInt()
        water = parcel.readInt()
        ratio = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(cement)
        parcel.writeInt(sand)
        parcel.writeInt(gravel)
        parcel.writeInt(water)
        parcel.writeFloat(ratio)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The named companion supplies the static CREATOR field Android needs.
     */
    companion object CREATOR : Parcelable.Creator<ReadyMix> {
        override fun createFromParcel(parcel: Parcel): ReadyMix {
            return ReadyMix(parcel)
        }

        override fun newArray(size: Int): Array<ReadyMix?> {
            return arrayOfNulls(size)
        }
    }

}

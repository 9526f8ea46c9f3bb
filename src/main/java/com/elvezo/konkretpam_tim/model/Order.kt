/*
 * Holds one booking order with its pump, crew, address and addon data, and passes it between
 * components in two ways: Java serialization carries the whole object graph, while the Parcelable
 * path carries only the five Int fields and thirteen String fields. An Order rebuilt from a Parcel
 * therefore has tracking null and every nested object or list at its constructor default. The
 * parcel constructor and writeToParcel must keep the same field order, because Parcel values are
 * read by position.
 */
package com.elvezo.konkretpam_tim.model

import android.os.Parcel
import android.os.Parcelable
import com.elvezo.konkretpam_customer.model.BookingAddress
import java.io.Serializable
import java.util.ArrayList

class Order() : Serializable, Parcelable {
    /**
     * Starts null, while every other nested object and list starts as an empty instance.
     */
    var tracking: Tracking? = null
    var admin_confirmed_at: String = ""
    var user_confirmed_at: String = ""
    var work_date: String = ""
    var concrete_pump_id: String = ""
    var concrete_pump_type_id: String = ""
    var status: String = ""
    var deleted_at: String = ""
    var created_at: String = ""
    var updated_at: String = ""
    var company: String = ""
    var project: String = ""
    var concrete_pump_note: String = ""

    var booking_images: ArrayList<BookingImages> = ArrayList()
    var booking_image: BookingImages = BookingImages()

    var booking_address: BookingAddress = BookingAddress()
    var project_manager: ProjectManager = ProjectManager()
    var concrete_pump_type: ConcretePumpType = ConcretePumpType()
    var concrete_pump: ConcretePump = ConcretePump()
    /**
     * Declared nullable, yet starts as an empty OrderDetail rather than null.
     */
    var booking_detail: OrderDetail? = OrderDetail()
    var booking_addons: ArrayList<OrderDetail> = ArrayList()
    var booking_crews: ArrayList<BookingCrew> = ArrayList()

    var order_number: String = ""
    var id: Int = 0

    var amount: Int = 0
    var user_id: Int = 0
    var payment_method_id: Int = 0
    var area_id: Int = 0

    /**
     * Reads the ints first, then the strings, in writeToParcel's exact order; a null string read
     * from the parcel becomes the text "null" through toString().
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        amount = parcel.readInt()
        user_id = parcel.readInt()
        payment_method_id = parcel.readInt()
        area_id = parcel.readInt()
        admin_confirmed_at = parcel.readString().toString()
        user_confirmed_at = parcel.readString().toString()
        work_date = parcel.readString().toString()
        concrete_pump_id = parcel.readString().toString()
        concrete_pump_type_id = parcel.readString().toString()
        status = parcel.readString().toString()
        deleted_at = parcel.readString().toString()
        created_at = parcel.readString().toString()
        updated_at = parcel.readString().toString()
        company = parcel.readString().toString()
        project = parcel.readString().toString()
        concrete_pump_note = parcel.readString().toString()
        order_number = parcel.readString().toString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeInt(amount)
        parcel.writeInt(user_id)
        parcel.writeInt(payment_method_id)
        parcel.writeInt(area_id)
        parcel.writeString(admin_confirmed_at)
        parcel.writeString(user_confirmed_at)
        parcel.writeString(work_date)
        parcel.writeString(concrete_pump_id)
        parcel.writeString(concrete_pump_type_id)
        parcel.writeString(status)
        parcel.writeString(deleted_at)
        parcel.writeString(created_at)
        parcel.writeString(updated_at)
        parcel.writeString(company)
        parcel.writeString(project)
        parcel.writeString(concrete_pump_note)
        parcel.writeString(order_number)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Order the static CREATOR field Android looks up when
     * unparceling.
     */
    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }


}

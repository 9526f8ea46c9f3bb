/*
 * Serializable address of a booking, with an optional note and a coordinate that starts as a new
 * Coordinate().
 */
package com.elvezo.konkretpam_customer.model

import com.elvezo.konkretpam_tim.model.Coordinate
import java.io.Serializable

class BookingAddress : Serializable {
    var id : Int = 0
    var booking_id : Int = 0
    var address : String = ""
    var address_note : String? = ""
    var coordinate : Coordinate = Coordinate()
}

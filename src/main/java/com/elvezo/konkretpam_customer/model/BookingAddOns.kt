/*
 * Serializable record of one add-on on a booking, with price and quantity kept as strings.
 */
package com.elvezo.konkretpam_customer.model

import java.io.Serializable

class BookingAddOns : Serializable {
    var id : Int = 0
    var booking_id : String = ""
    var type : String = ""
    var price : String = ""
    var qty : String = ""
}

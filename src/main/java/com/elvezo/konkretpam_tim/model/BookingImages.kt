/*
 * Serializable record of two Int ids and three strings; only project_location is nullable.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class BookingImages : Serializable {
    var id = 0
    var booking_id = 0
    var project_location: String? = null
    var arrived_destination = ""
    var completed_work = ""
}

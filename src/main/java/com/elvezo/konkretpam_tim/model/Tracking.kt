/*
 * Holds a booking's tracking status; pickup_by stays null until assigned.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class Tracking : Serializable {

    var pickup_by: PickupBy? = null
    var id: String = ""
    var booking_id: String = ""
    var status: String = ""

}

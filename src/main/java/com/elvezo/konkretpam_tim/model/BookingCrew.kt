package com.elvezo.konkretpam_tim.model

import java.io.Serializable

/**
 * One member of a booking's crew; id is the crew row, user the operator, driver or helper in it.
 */
class BookingCrew : Serializable {
    var id: Int = 0
    var booking_id: Int = 0
    /**
     * user_id is kept as a String, unlike the Int ids beside it.
     */
    var user_id: String = ""
    var user: User = User()
}

/*
 * Groups booking crews with separate driver and helper User lists. Each list starts empty, so an
 * instance built without data still has three usable lists.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.BookingCrew
import com.elvezo.konkretpam_tim.model.User

import java.io.Serializable

class CrewResponseData : Serializable{
    var booking_crews = arrayListOf<BookingCrew>()
    var drivers = arrayListOf<User>()
    var helpers = arrayListOf<User>()
}

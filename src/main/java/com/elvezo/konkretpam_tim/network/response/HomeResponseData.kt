/*
 * Bundles a page of bookings, an optional ongoing order, an unread notification count and the
 * settings.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Order
import com.elvezo.konkretpam_tim.model.Setting

import java.io.Serializable

class HomeResponseData : Serializable{
    var bookings = BookingsData()
    /**
     * The only nullable field here, so readers must check for null before use.
     */
    var ongoing: Order?= null
    var unread_notification = 0
    var setting = Setting()

}

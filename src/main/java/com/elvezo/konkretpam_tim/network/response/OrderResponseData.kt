/*
 * Wraps one Order under the booking field, defaulting to a new Order.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Order

import java.io.Serializable

class OrderResponseData : Serializable{
    var booking = Order()
}

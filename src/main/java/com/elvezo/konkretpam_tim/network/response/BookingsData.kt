/*
 * One page of orders with its page number, starting at zero and empty.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Order

import java.io.Serializable

class BookingsData : Serializable{
    var current_page : Int = 0
    var data = arrayListOf<Order>()
}

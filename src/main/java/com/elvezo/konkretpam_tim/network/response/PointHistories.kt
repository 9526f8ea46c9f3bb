/*
 * One page of Poin entries with its page number, as BookingsData does for orders.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Poin

import java.io.Serializable

class PointHistories : Serializable{
    var current_page = 0
    var data = arrayListOf<Poin>()
}

/*
 * Wraps a list of Notifikasi entries, starting as an empty list.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Notifikasi

import java.io.Serializable

class NotifikasiResponseData : Serializable{
    var notifications = arrayListOf<Notifikasi>()
}

/*
 * Adds a data field of type NotifikasiResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class NotifikasiResponse : DefaultResponse() {
    var data = NotifikasiResponseData()
}

/*
 * Adds a data field of type PoinResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class PoinResponse : DefaultResponse() {
    var data = PoinResponseData()
}

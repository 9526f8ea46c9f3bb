/*
 * Adds a data field of type OrderResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class OrderResponse : DefaultResponse() {
    var data = OrderResponseData()
}

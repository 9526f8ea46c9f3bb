/*
 * Adds a data field of type HomeResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class HomeResponse : DefaultResponse() {
    var data = HomeResponseData()
}

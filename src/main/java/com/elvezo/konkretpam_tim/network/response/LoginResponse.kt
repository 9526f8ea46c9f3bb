/*
 * Adds a data field of type LoginResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class LoginResponse : DefaultResponse() {
    var data = LoginResponseData()
}

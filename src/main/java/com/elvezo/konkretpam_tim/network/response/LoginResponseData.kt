/*
 * Pairs a User with a token string, both starting as empty defaults.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.User

import java.io.Serializable

class LoginResponseData : Serializable{
    var user = User()
    var token = ""
}

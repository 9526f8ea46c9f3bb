/*
 * Wraps one User under the profile field, defaulting to a new User.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.User

import java.io.Serializable

class ProfilResponseData : Serializable{
    var profile = User()
}

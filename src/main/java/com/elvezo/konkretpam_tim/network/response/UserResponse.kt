/*
 * Adds a User as its data, with no wrapper type, to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.User

class UserResponse : DefaultResponse() {
    var data = User()
}

/*
 * Point record held by User.point; fields default to empty or zero.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class Poin : Serializable {

    var id: String = ""
    var value: Int = 0
    var user_id: Int = 0
    var type: String = ""
    var created_at: String = ""

}

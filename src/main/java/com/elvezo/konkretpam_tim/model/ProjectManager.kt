/*
 * Serializable contact record embedded in Order; note defaults to the text "0", not empty.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class ProjectManager : Serializable {

    var id: Int = 0
    var name: String = ""
    var phone: String = ""
    var booking_id: String = ""
    var created_at: String = ""
    var note: String = "0"

}

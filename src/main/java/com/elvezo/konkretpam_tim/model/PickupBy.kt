/*
 * Person data referenced from Tracking.pickup_by, with every field held as text.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class PickupBy : Serializable {

    var id: String = ""
    var role_id: String = ""
    var name: String = ""
    var phone: String = ""

}

/*
 * Account profile with contact, device and token fields; point starts null, and is_active and
 * is_internal are held as text, not booleans.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class User : Serializable {

    var point: Poin? = null
    var role_id: Int = 0
    var id: String = ""
    var name: String = ""
    var email: String = ""
    var phone: String = ""
    var avatar: String = ""
    var address: String = ""
    var fcm_token: String = ""
    var is_active: String = ""
    var is_internal: String = ""
    var imei: String = ""
    var device_token: String = ""

}

/*
 * Holds app-wide settings: text pages plus the crew app's version, update message and force-update
 * flag, which starts false.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class Setting : Serializable {

    var id: Int = 0
    var about_us: String = ""
    var privacy_policy: String = ""
    var term_and_condition: String = ""
    var android_force_update_crew: Boolean = false
    var android_update_message_crew: String = ""
    var android_version_crew: String = ""

}

/*
 * Serializable maintenance record with two Int ids and four string fields.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class Maintenance : Serializable {
    var id = 0
    var concrete_pump_id = 0
    var start_at = ""
    var end_at = ""
    var note = ""
    var created_at = ""
}

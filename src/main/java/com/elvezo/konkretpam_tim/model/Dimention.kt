package com.elvezo.konkretpam_tim.model

import java.io.Serializable

/**
 * Estimated size of a concrete pump type: length x width x height, as the server sends them.
 */
class Dimention : Serializable {
    /**
     * Kept as strings and shown exactly as sent, with no unit conversion.
     */
    var length = ""
    var width = ""
    var height = ""
}

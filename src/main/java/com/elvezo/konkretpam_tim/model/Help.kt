/*
 * Serializable record of an Int id and three string fields.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class Help : Serializable {
    var id = 0
    var image = ""
    var contact = ""
    var type = ""
}

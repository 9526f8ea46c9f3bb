/*
 * Serializable record of an Int id and four string fields.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class ConcreteQuality : Serializable {
    var id = 0
    var mpa = ""
    var bk = ""
    var cylinder_test = ""
    var cube_test = ""
}

/*
 * Serializable type record made mostly of strings. vertical, horizontal and capacity are Ints, and
 * it nests a Dimention object built by default.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class ConcretePumpType : Serializable {
    var id = 0
    var name = ""
    var image = ""
    var retail_price = ""
    var vertical: Int = 0
    var horizontal: Int = 0
    var capacity: Int = 0
    var over_volume = ""
    var over_pipe = ""
    var total_weight = ""
    var description = ""
    var dimention = Dimention()
}

/*
 * Serializable pump record that nests a ConcretePumpType and an ArrayList of Maintenance entries,
 * each created empty by default.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable
import java.util.ArrayList

class ConcretePump : Serializable {
    var id = 0
    var concrete_pump_type_id = 0
    var area_id = 0
    var nopol = ""
    var status = ""
    var user_id = ""
    var concrete_pump_type = ConcretePumpType()
    var maintenances: ArrayList<Maintenance> = ArrayList()
}

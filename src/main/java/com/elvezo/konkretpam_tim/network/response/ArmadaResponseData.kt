/*
 * Serializable holder for one concrete pump, defaulting to an empty ConcretePump.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.ConcretePump

import java.io.Serializable

class ArmadaResponseData : Serializable{
    var concrete_pump = ConcretePump()
}

/*
 * Holds one booking's concrete quantities and mix choices; the related quality and mix objects
 * stay null until assigned.
 */
package com.elvezo.konkretpam_tim.model

import java.io.Serializable

class OrderDetail : Serializable {

    var id: Int = 0
    var booking_id: Int = 0
    var concrete_quality_id: Int = 0
    var pipe_quantity: Int = 0
    var ready_mix_id: Int = 0
    var concrete_volume: Float = 0f

    var concrete_quality: ConcreteQuality? = null
    var ready_mix: ReadyMix? = null

}

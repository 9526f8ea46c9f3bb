package com.elvezo.konkretpam_tim.network.response

import java.io.Serializable

/**
 * Envelope of every server answer: code and message; the typed responses add their data.
 */
open class DefaultResponse : Serializable {
    /**
     * ArmadaFragment shows message in its success alert after a maintenance request.
     */
    var code = 0
    var message = ""
}

/*
 * Adds a data field of type ArmadaResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class ArmadaResponse : DefaultResponse() {
    var data = ArmadaResponseData()
}

/*
 * Adds a data field of type ProfilResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class ProfilResponse : DefaultResponse() {
    var data = ProfilResponseData()
}

/*
 * Adds a data field of type CrewResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class CrewResponse : DefaultResponse() {
    var data = CrewResponseData()
}

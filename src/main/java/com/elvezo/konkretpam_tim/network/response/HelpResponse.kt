/*
 * Adds a data field of type HelpResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class HelpResponse : DefaultResponse() {
    var data = HelpResponseData()
}

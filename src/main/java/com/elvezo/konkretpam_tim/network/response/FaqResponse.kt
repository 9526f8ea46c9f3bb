/*
 * Adds a data field of type FAQResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class FaqResponse : DefaultResponse() {
    var data = FAQResponseData()
}

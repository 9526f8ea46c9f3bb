/*
 * Adds a data field of type DeviceTokenResponseData to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

class DeviceTokenResponse : DefaultResponse() {
    var data = DeviceTokenResponseData()
}

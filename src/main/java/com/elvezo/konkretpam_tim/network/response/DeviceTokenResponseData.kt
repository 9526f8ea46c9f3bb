/*
 * Carries one device token string, empty until a value is assigned.
 */
package com.elvezo.konkretpam_tim.network.response

import java.io.Serializable

class DeviceTokenResponseData : Serializable{
    var device_token = ""
}

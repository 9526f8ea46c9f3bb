/*
 * Adds a Setting as its data, with no wrapper type, to DefaultResponse's code and message.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Setting

class SettingResponse : DefaultResponse() {
    var data = Setting()
}

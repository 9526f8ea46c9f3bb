/*
 * Wraps a list of Help entries, starting as an empty list.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.Help

import java.io.Serializable

class HelpResponseData : Serializable{
    var helps = arrayListOf<Help>()
}

/*
 * Wraps a list of FAQ entries, starting as an empty list.
 */
package com.elvezo.konkretpam_tim.network.response

import com.elvezo.konkretpam_tim.model.FAQ

import java.io.Serializable

class FAQResponseData : Serializable{
    var faqs = arrayListOf<FAQ>()
}

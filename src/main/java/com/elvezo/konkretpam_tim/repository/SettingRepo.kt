/*
 * Exposes three reads that take no arguments: FAQ, settings and help. Each is forwarded to
 * apiServiceServer and returned as its own response Observable.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.network.response.FaqResponse
import com.elvezo.konkretpam_tim.network.response.HelpResponse
import com.elvezo.konkretpam_tim.network.response.SettingResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class SettingRepo : BaseHelper() {

    fun faq(): Observable<FaqResponse> {
        return apiServiceServer.faq()
    }

    fun setting(): Observable<SettingResponse> {
        return apiServiceServer.setting()
    }

    fun help(): Observable<HelpResponse> {
        return apiServiceServer.help()
    }
}

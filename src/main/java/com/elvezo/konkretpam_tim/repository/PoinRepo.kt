/*
 * Fetches one page of point history by forwarding the page number to apiServiceServer.historyPoin.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.network.response.PoinResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class PoinRepo : BaseHelper() {

    fun historyPoin(page : Int): Observable<PoinResponse> {
        return apiServiceServer.historyPoin(page)
    }
}

/*
 * Fetches a page of home bookings through one of three endpoints: home, homeDriver and homeHelper.
 * Each method passes the page number through unchanged and returns a HomeResponse Observable.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.network.response.HomeResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class HomeRepo : BaseHelper() {

    fun listBooking(page : Int): Observable<HomeResponse> {
        return apiServiceServer.home(page)
    }

    fun listBookingDriver(page : Int): Observable<HomeResponse> {
        return apiServiceServer.homeDriver(page)
    }

    fun listBookingHelper(page : Int): Observable<HomeResponse> {
        return apiServiceServer.homeHelper(page)
    }
}

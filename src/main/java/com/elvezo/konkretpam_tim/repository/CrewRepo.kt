/*
 * Passes crew management calls straight to apiServiceServer from BaseHelper. Every method returns
 * an Observable of CrewResponse, including delete and add.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.network.response.CrewResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class CrewRepo : BaseHelper() {

    /**
     * The id is forwarded unchanged, as it is in listDriver and listHelper.
     */
    fun listCrew(id : Int): Observable<CrewResponse> {
        return apiServiceServer.listCrew(id)
    }

    fun listDriver(id : Int): Observable<CrewResponse> {
        return apiServiceServer.listDriver(id)
    }

    fun listHelper(id : Int): Observable<CrewResponse> {
        return apiServiceServer.listHelper(id)
    }

    fun deleteCrew(id : Int): Observable<CrewResponse> {
        return apiServiceServer.deleteCrew(id)
    }

    /**
     * The argument order is crew_id then booking_id. Both are Int, so swapping them at a call site
     * still compiles.
     */
    fun addCrew(crew_id : Int, booking_id: Int): Observable<CrewResponse> {
        return apiServiceServer.addCrew(crew_id, booking_id)
    }

}

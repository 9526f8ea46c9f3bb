/*
 * Forwards concrete pump fleet calls to apiServiceServer, inherited from BaseHelper. Each method
 * returns the RxJava Observable unchanged, so subscribing, threading and error handling stay with
 * the caller.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.model.Maintenance
import com.elvezo.konkretpam_tim.network.response.ArmadaResponse
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class ArmadaRepo : BaseHelper() {
    fun armada(): Observable<ArmadaResponse> {
        return apiServiceServer.armada()
    }

    /**
     * The Maintenance record is sent as given; nothing here checks or fills in its fields.
     */
    fun maintenance(data : Maintenance): Observable<DefaultResponse> {
        return apiServiceServer.maintenance(data)
    }

    /**
     * id is the concrete pump (concrete_pump_id) whose running maintenance is marked complete.
     */
    fun completeMaintenance(id : Int): Observable<DefaultResponse> {
        return apiServiceServer.completeMaintenance(id)
    }

}

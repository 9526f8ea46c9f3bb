/*
 * Lists notifications and marks one or all of them as read through apiServiceServer. All three
 * calls yield a NotifikasiResponse Observable.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.network.response.NotifikasiResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

class NotifikasiRepo : BaseHelper() {

    fun listNotif(): Observable<NotifikasiResponse> {
        return apiServiceServer.listNotifikasi()
    }

    /**
     * The notification id is forwarded unchanged to readNotifikasi.
     */
    fun read(id : Int): Observable<NotifikasiResponse> {
        return apiServiceServer.readNotifikasi(id)
    }

    fun readAll(): Observable<NotifikasiResponse> {
        return apiServiceServer.readAllNotifikasi()
    }
}

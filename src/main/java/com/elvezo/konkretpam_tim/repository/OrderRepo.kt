/*
 * Wraps order calls on apiServiceServer: detail lookups, departure, tracking updates, arrival with
 * a photo, start and completion. Departure, tracking and arrival each have a base method and an
 * Operator variant that take identical arguments. The multipart methods expect the caller to build
 * the photo Part and the RequestBody fields. This class passes them on in order without changing
 * them.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.model.Berangkat
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.OrderResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

class OrderRepo : BaseHelper() {

    fun detail(id : Int): Observable<OrderResponse> {
        return apiServiceServer.detailOrder(id)
    }

    /**
     * Same id handling as detail, but calls detailOrderDriver; detailHelper does the same with
     * detailOrderHelper.
     */
    fun detailDriver(id : Int): Observable<OrderResponse> {
        return apiServiceServer.detailOrderDriver(id)
    }
    fun detailHelper(id : Int): Observable<OrderResponse> {
        return apiServiceServer.detailOrderHelper(id)
    }

    /**
     * Delegates to detailOrder, the same call that detail makes, with the same id.
     */
    fun selesaikan(id : Int): Observable<OrderResponse> {
        return apiServiceServer.detailOrder(id)
    }

    fun berangkat(data : Berangkat): Observable<DefaultResponse> {
        return apiServiceServer.berangkat(data)
    }

    fun berangkatOperator(data : Berangkat): Observable<DefaultResponse> {
        return apiServiceServer.berangkatOperator(data)
    }

    /**
     * Takes the same Berangkat model as the departure calls.
     */
    fun updateTracking(data : Berangkat): Observable<DefaultResponse> {
        return apiServiceServer.updateTracking(data)
    }

    fun updateTrackingOperator(data : Berangkat): Observable<DefaultResponse> {
        return apiServiceServer.updateTrackingOperator(data)
    }


    /**
     * Arguments go positionally as foto, id, lat, long, note. The four text parts share the
     * RequestBody type, so a swapped order still compiles.
     */
    fun sampai(foto : MultipartBody.Part, id : RequestBody, lat : RequestBody, long : RequestBody, note : RequestBody): Observable<DefaultResponse> {
        return apiServiceServer.sampaiLokasi(foto, id, lat,long, note)
    }

    fun sampaiOperator(foto : MultipartBody.Part, id : RequestBody, lat : RequestBody, long : RequestBody, note : RequestBody): Observable<DefaultResponse> {
        return apiServiceServer.sampaiLokasiOperator(foto, id, lat,long, note)
    }

    /**
     * Unlike the other ids here, this one is a String rather than an Int.
     */
    fun startOrder(id : String): Observable<DefaultResponse> {
        return apiServiceServer.startOrder(id)
    }

    /**
     * Takes only the photo, id and note parts, with no coordinates, and calls completeOrder.
     */
    fun selesai(foto : MultipartBody.Part, id : RequestBody, note : RequestBody): Observable<DefaultResponse> {
        return apiServiceServer.completeOrder(foto, id, note)
    }
}

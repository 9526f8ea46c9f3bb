/*
 * Handles account calls: device check, login by phone or email, profile fetch and update, fcm
 * update and avatar upload. Each call is forwarded unchanged to apiServiceServer. imeiCheck and
 * both login paths return LoginResponse, so callers can treat their results alike.
 */
package com.elvezo.konkretpam_tim.repository

import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.LoginResponse
import com.elvezo.konkretpam_tim.network.response.ProfilResponse
import com.elvezo.konkretpam_tim.network.response.UserResponse
import com.elvezo.konkretpam_tim.utilities.BaseHelper

import io.reactivex.Observable

import okhttp3.MultipartBody

class UserRepo : BaseHelper() {

    /**
     * Parameters are passed in the order deviceId, phone, fcm. All three are Strings, so a swap
     * compiles unnoticed.
     */
    fun imeiCheck(deviceId : String, phone : String, fcm : String): Observable<LoginResponse> {
        return apiServiceServer.imeiCheck(deviceId, phone, fcm)
    }

    /**
     * Sends the whole User to loginByTelp, while loginByEmail uses loginEmail.
     */
    fun loginByPhone(user : User): Observable<LoginResponse> {
        return apiServiceServer.loginByTelp(user)
    }

    fun loginByEmail(user : User): Observable<LoginResponse> {
        return apiServiceServer.loginEmail(user)
    }

    fun profil(): Observable<ProfilResponse> {
        return apiServiceServer.profil()
    }

    fun updateFcm(fcm : String): Observable<DefaultResponse> {
        return apiServiceServer.updateFcm(fcm)
    }

    /**
     * Returns UserResponse, whereas profil and gantiAvatar return ProfilResponse.
     */
    fun updateProfil(user : User): Observable<UserResponse> {
        return apiServiceServer.updateProfil(user)
    }

    /**
     * The caller must build the MultipartBody.Part for the image before calling.
     */
    fun gantiAvatar(avatar : MultipartBody.Part): Observable<ProfilResponse> {
        return apiServiceServer.changeAvatar(avatar)
    }
}

/*
 * Declares the Retrofit contract for the app's backend, where each method maps to one HTTP
 * endpoint relative to Config.BASE_API and returns an RxJava Observable that emits the Gson-parsed
 * response body. The instance is meant to come from ClientService.create, which supplies the
 * RxJava2 call adapter, the Gson converter and the bearer-token header. Every method also carries
 * the static Config.API header. Booking work is split by role prefix: operator, driver and helper
 * paths share the same response types and differ only in URL.
 */
package com.elvezo.konkretpam_tim.network

import com.elvezo.konkretpam_tim.model.Berangkat
import com.elvezo.konkretpam_tim.model.Maintenance
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.network.response.ArmadaResponse
import com.elvezo.konkretpam_tim.network.response.CrewResponse
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.FaqResponse
import com.elvezo.konkretpam_tim.network.response.HelpResponse
import com.elvezo.konkretpam_tim.network.response.HomeResponse
import com.elvezo.konkretpam_tim.network.response.LoginResponse
import com.elvezo.konkretpam_tim.network.response.NotifikasiResponse
import com.elvezo.konkretpam_tim.network.response.OrderResponse
import com.elvezo.konkretpam_tim.network.response.PoinResponse
import com.elvezo.konkretpam_tim.network.response.ProfilResponse
import com.elvezo.konkretpam_tim.network.response.SettingResponse
import com.elvezo.konkretpam_tim.network.response.UserResponse
import com.elvezo.konkretpam_tim.utilities.Config

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiServiceServer {

    //imei
    @POST("auth/imei-check")
    @Headers(Config.API)
    fun imeiCheck(
            @Query("imei") device_id: String,
            @Query("phone") phone: String,
            @Query("fcm_token") fcm_token: String): Observable<LoginResponse>

    //loginbyphone
    @POST("auth/login/phone")
    @Headers(Config.API)
    fun loginByTelp(@Body raw: User): Observable<LoginResponse>

    //loginbygogle
    @POST("auth/login/google")
    @Headers(Config.API)
    fun loginEmail(@Body raw: User): Observable<LoginResponse>

    //update-fcm
    @POST("update-fcm-token")
    @Headers(Config.API)
    fun updateFcm(@Query("fcm_token") fcm_token: String): Observable<DefaultResponse>

    //avatar
    @Multipart
    @POST("avatar")
    @Headers(Config.API)
    fun changeAvatar(@Part avatar: MultipartBody.Part): Observable<ProfilResponse>

    //profil
    @GET("profile")
    @Headers(Config.API)
    fun profil(): Observable<ProfilResponse>

    //setting
    @GET("setting")
    @Headers(Config.API)
    fun setting(): Observable<SettingResponse>

    //update profil
    @POST("profile")
    @Headers(Config.API)
    fun updateProfil(@Body raw: User): Observable<UserResponse>

    //faq
    @GET("faq")
    @Headers(Config.API)
    fun faq(): Observable<FaqResponse>

    //help
    @GET("help")
    @Headers(Config.API)
    fun help(): Observable<HelpResponse>

    //home
    @GET("operator/booking")
    @Headers(Config.API)
    fun home(@Query("page") page:Int): Observable<HomeResponse>

    //home driver
    @GET("driver/booking")
    @Headers(Config.API)
    fun homeDriver(@Query("page") page:Int): Observable<HomeResponse>

    //home helper
    @GET("helper/booking")
    @Headers(Config.API)
    fun homeHelper(@Query("page") page:Int): Observable<HomeResponse>

    //detail
    @GET("operator/booking/{id}")
    @Headers(Config.API)
    fun detailOrder(@Path("id") id: Int): Observable<OrderResponse>

    //detail driver
    @GET("driver/booking/{id}")
    @Headers(Config.API)
    fun detailOrderDriver(@Path("id") id: Int): Observable<OrderResponse>

    //detail helper
    @GET("helper/booking/{id}")
    @Headers(Config.API)
    fun detailOrderHelper(@Path("id") id: Int): Observable<OrderResponse>

    //detail list crew
    @GET("operator/booking/crew/{id}")
    @Headers(Config.API)
    fun listCrew(@Path("id") id: Int): Observable<CrewResponse>

    //start work
    @FormUrlEncoded
    @POST("operator/booking/start-work")
    @Headers(Config.API)
    fun startOrder(
            @Field("booking_id") booking_id: String): Observable<DefaultResponse>

    //complete work
    @Multipart
    @POST("operator/booking/complete-work")
    @Headers(Config.API)
    fun completeOrder(@Part file: MultipartBody.Part?,
                      @Part("booking_id") booking_id: RequestBody?,
                      @Part("completed_note") catatan: RequestBody?): Observable<DefaultResponse>

    //berangkat
    @POST("driver/booking/pickup")
    @Headers(Config.API)
    fun berangkat(@Body raw: Berangkat): Observable<DefaultResponse>

    //berangkat
    @POST("operator/booking/pickup")
    @Headers(Config.API)
    fun berangkatOperator(@Body raw: Berangkat): Observable<DefaultResponse>

    //sampai lokasi
    @Multipart
    @POST("driver/booking/arrive-destination")
    @Headers(Config.API)
    fun sampaiLokasi(@Part image: MultipartBody.Part?,
                      @Part("booking_id") booking_id: RequestBody?,
                      @Part("coordinate[latitude]") latitude: RequestBody?,
                      @Part("coordinate[longitude]") longitude: RequestBody?,
                      @Part("arrived_note") catatan: RequestBody?): Observable<DefaultResponse>

    //sampai lokasi
    @Multipart
    @POST("operator/booking/arrive-destination")
    @Headers(Config.API)
    fun sampaiLokasiOperator(@Part image: MultipartBody.Part?,
                     @Part("booking_id") booking_id: RequestBody?,
                     @Part("coordinate[latitude]") latitude: RequestBody?,
                     @Part("coordinate[longitude]") longitude: RequestBody?,
                     @Part("arrived_note") catatan: RequestBody?): Observable<DefaultResponse>

    //tracking
    @POST("driver/booking/tracking-update")
    @Headers(Config.API)
    fun updateTracking(@Body raw: Berangkat): Observable<DefaultResponse>

    //tracking
    @POST("operator/booking/tracking-update")
    @Headers(Config.API)
    fun updateTrackingOperator(@Body raw: Berangkat): Observable<DefaultResponse>

    //history poin
    @GET("point-history")
    @Headers(Config.API)
    fun historyPoin(@Query("page") page:Int): Observable<PoinResponse>

    //list notifikasi
    @GET("notification")
    @Headers(Config.API)
    fun listNotifikasi(): Observable<NotifikasiResponse>

    //read notifikasi
    @PUT("notification/see")
    @Headers(Config.API)
    fun readNotifikasi(@Query("notification_id") id: Int): Observable<NotifikasiResponse>

    //read all notifikasi
    @PUT("notification/see-all")
    @Headers(Config.API)
    fun readAllNotifikasi(): Observable<NotifikasiResponse>

    //addcrew
    @POST("operator/booking/add-crew")
    @Headers(Config.API)
    fun addCrew(
            @Query("crew_id") crew_id: Int,
            @Query("booking_id") booking_id: Int): Observable<CrewResponse>

    //deletecrew
    @DELETE("operator/booking/delete-crew/{id}")
    @Headers(Config.API)
    fun deleteCrew(
            @Path("id") id: Int): Observable<CrewResponse>

    //listdriver
    @GET("operator/driver")
    @Headers(Config.API)
    fun listDriver(@Query("booking_id") id: Int): Observable<CrewResponse>

    //list helper
    @GET("operator/helper")
    @Headers(Config.API)
    fun listHelper(@Query("booking_id") id: Int): Observable<CrewResponse>

    //armada
    @GET("operator/my-concrete-pump")
    @Headers(Config.API)
    fun armada(): Observable<ArmadaResponse>

    //maintenance
    @POST("operator/concrete-pump/maintenance")
    @Headers(Config.API)
    fun maintenance(
            @Body raw: Maintenance
    ): Observable<DefaultResponse>

    //complete maintenance
    @POST("operator/concrete-pump/maintenance-complete")
    @Headers(Config.API)
    fun completeMaintenance(
            @Query("concrete_pump_id") concrete_pump_id: Int
    ): Observable<DefaultResponse>
}

/*
 * Backs a profile screen: it loads the user profile and the app settings, uploads a new avatar,
 * and sends the FCM token, through UserRepo and SettingRepo. Each request runs on the IO
 * scheduler, switches to the main thread, and publishes its result through LiveData that the
 * screen reads via the getters. profil, setting and changeAvatar share one loading flag, and all
 * four requests share one error stream, so the latest event wins. Every started request is
 * collected in one CompositeDisposable that onCleared disposes, and context should be set before
 * any failure arrives.
 */
package com.elvezo.konkretpam_tim.ui.fragment.profil

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.ProfilResponse
import com.elvezo.konkretpam_tim.network.response.SettingResponse
import com.elvezo.konkretpam_tim.repository.SettingRepo
import com.elvezo.konkretpam_tim.repository.UserRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.KotlinNullPointerException
import kotlin.UninitializedPropertyAccessException

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ProfileViewModel: ViewModel() {
    private var repo = UserRepo()
    private var repoSetting = SettingRepo()
    /**
     * Results of profil, setting and changeAvatar respectively; each holds only the latest
     * successful reply.
     */
    private val response = MutableLiveData<ProfilResponse>()
    private val responseSetting = MutableLiveData<SettingResponse>()
    private val responseAvatar = MutableLiveData<ProfilResponse>()
    /**
     * Each request method assigns its Disposable here (profil, updateFcm, setting or
     * changeAvatar); every one is kept in disposables, so onCleared disposes all of them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Reading this yields the whole composite rather than the last request, so a dispose through
     * it reaches every collected request.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }
    /**
     * Set by profil, setting and changeAvatar; with overlapping calls the first one to end turns
     * it false while the others still run.
     */
    private var isLoading = MutableLiveData<Boolean>()
    private var errorMsg = MutableLiveData<String>()
    /**
     * Used only to resolve error strings; while it is null, errorMsg is set to null instead of a
     * message.
     */
    var context: Context? = null

    init {
        // Seeds each result with null, so an observer that attaches before any request returns
        // receives null first and must handle it.
        response.value = null
        responseSetting.value = null
        responseAvatar.value = null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Disposes every request started that still runs.
            subscription.dispose()
        }catch (e: UninitializedPropertyAccessException) {
            // do nothing
        }
    }

    fun getLoading(): LiveData<Boolean> {
        return isLoading
    }

    fun getError(): LiveData<String> {
        return errorMsg
    }

    fun getResponse(): LiveData<ProfilResponse> {
        return response
    }

    fun getResponseSetting(): LiveData<SettingResponse> {
        return responseSetting
    }

    fun getResponseAvatar(): LiveData<ProfilResponse> {
        return responseAvatar
    }

    /**
     * Fetches the profile; success is posted to response, and failure goes to errorMsg through the
     * branches below.
     */
    fun profil() {
        subscription = repo.profil()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isLoading.value = true
            }.doOnTerminate{
                // Runs on success or error before the subscriber callback, so loading ends just
                // before the result or message is published.
                isLoading.value = false
            }.subscribe(
                { response ->
                    this.response.value = response
                }, { e ->
                    try {
                        if(e is retrofit2.HttpException){
                            try {
                                val type = object : TypeToken<ErrorResponse>(){}.type
                                // Parses the HTTP error body as ErrorResponse; a missing body
                                // makes the non-null assertion throw, and any parse failure drops
                                // to the catch below. Example: a 404 whose body carries error "not
                                // found" yields "Error 404 - not found"; a body without that field
                                // yields "Error 404 - null".
                                val error = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${error?.error}")
                                errorMsg.value = "Error ${e.code()} - ${error?.error}"
                            }catch (e1: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                // Fallback when the body cannot be read: the localized message
                                // gets the status code as its format argument.
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }else {
                            // Non-HTTP failures, where there is no status code, get the generic
                            // description string.
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }catch (e: KotlinNullPointerException) {
                        App.fLog.send(this::class.java.simpleName, "${e.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

    /**
     * Sends the FCM token, toggles no loading flag, and ignores a successful reply. Failures are
     * only logged, except that errorMsg changes when an HTTP error body cannot be parsed.
     */
    fun updateFcm(fcm: String) {
        subscription = repo.updateFcm(fcm)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
            }.doOnTerminate{
            }.subscribe(
                { response ->
                }, { e ->
                    try {
                        if(e is retrofit2.HttpException){
                            try {
                                val type = object : TypeToken<ErrorResponse>(){}.type
                                val error = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${error?.error}")
                            }catch (e1: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                // The only branch of this request that reaches the screen.
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }else {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                        }
                    }catch (e: KotlinNullPointerException) {
                        App.fLog.send(this::class.java.simpleName, "${e.message}")
                    }
                }
            )
    }

    /**
     * Same loading and error flow as profil, with the result posted to responseSetting.
     */
    fun setting() {
        subscription = repoSetting.setting()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isLoading.value = true
            }.doOnTerminate{
                isLoading.value = false
            }.subscribe(
                { response ->
                    responseSetting.value = response
                }, { e ->
                    try {
                        if(e is retrofit2.HttpException){
                            try {
                                val type = object : TypeToken<ErrorResponse>(){}.type
                                val error = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${error?.error}")
                                errorMsg.value = "Error ${e.code()} - ${error?.error}"
                            }catch (e1: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }else {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }catch (e: KotlinNullPointerException) {
                        App.fLog.send(this::class.java.simpleName, "${e.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

    fun changeAvatar(avatar: File){
        // Wraps the file as a multipart/form-data body; the file is read when the request is
        // written, so it must still exist at that point.
        val requestFile = avatar.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        // Names the part avatar and keeps the file's own name; a file photo.jpg is sent as field
        // avatar with filename photo.jpg.
        val body = MultipartBody.Part.createFormData("avatar", avatar.name, requestFile)

        // Same loading and error flow as profil, with the reply posted to responseAvatar rather
        // than response.
        subscription = repo.gantiAvatar(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isLoading.value = true
            }.doOnTerminate{
                isLoading.value = false
            }.subscribe(
                { response ->
                    responseAvatar.value = response
                }, { e ->
                    try {
                        if(e is retrofit2.HttpException){
                            try {
                                val type = object : TypeToken<ErrorResponse>(){}.type
                                val error = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${error?.error}")
                                errorMsg.value = "Error ${e.code()} - ${error?.error}"
                            }catch (e1: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }else {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }catch (e: KotlinNullPointerException) {
                        App.fLog.send(this::class.java.simpleName, "${e.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

}

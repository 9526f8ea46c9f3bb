/*
 * Runs the login screen's network requests and exposes their results to the view as LiveData. Each
 * of the three request methods calls the repository on an IO thread, switches back to the main
 * thread, and then posts to response on success or to error on failure. The loading flag is true
 * while a request runs. Every request's Disposable goes into one CompositeDisposable through the
 * subscription setter, and onCleared disposes it. Error text comes from the server's error body
 * when that body parses, and otherwise from string resources, which need context to be set first.
 */
package com.elvezo.konkretpam_tim.ui.activity.login

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.network.response.DeviceTokenResponse
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.LoginResponse
import com.elvezo.konkretpam_tim.repository.UserRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.KotlinNullPointerException
import kotlin.UninitializedPropertyAccessException

import retrofit2.HttpException

/**
 * Only the read-only LiveData properties are public, so the view can observe state but can change
 * it only by calling the request methods.
 */
class LoginViewModel: ViewModel() {

    private var loginRepo: UserRepo = UserRepo()
    private val _response = MutableLiveData<LoginResponse>()
    private val tokenResponse = MutableLiveData<DeviceTokenResponse>()
    private var isLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean>
        get() = isLoading

    private var errorMsg = MutableLiveData<String>()
    val error: LiveData<String>
        get() = errorMsg
    val response: LiveData<LoginResponse>
        get() = _response
    val token: LiveData<DeviceTokenResponse>
        get() = tokenResponse
    /**
     * Assigned by every request method; each Disposable is kept in disposables, so onCleared
     * disposes all requests still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * Reading returns the whole CompositeDisposable, not the latest request. Writing adds to it
     * instead of replacing it, so starting a new request never cancels an earlier one.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }
    /**
     * Used only to read error strings. When it is null, the fallback messages posted to error are
     * null.
     */
    var context: Context?=null

    init {
        // Setting null, rather than leaving no value, means an observer of response or token
        // receives null before any result, so observers must handle null.
        _response.value = null
        tokenResponse.value = null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Every request started is held in disposables, so dispose cancels all that still run.
            subscription.dispose()
        }catch (e:UninitializedPropertyAccessException){
            // no request was started
        }

    }
    /**
     * Sends a phone login with the given number, device id and push token. It must be called on
     * the main thread, because doOnSubscribe sets isLoading synchronously on the caller's thread
     * and LiveData setValue throws off the main thread.
     */
    fun loginTelp(telp: String, imei: String, fcmToken: String){
        val user = User()
        user.imei = imei
        user.phone = telp
        user.fcm_token = fcmToken
        // subscribeOn moves the repository call to the IO pool. observeOn brings the later
        // callbacks, including doOnTerminate, back to the main thread, where the setValue calls
        // must run.
        subscription = loginRepo.loginByPhone(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({
                _response.value = it
            },{
                try {
                    // An HTTP error carries a status code and possibly a JSON body. For example, a
                    // 401 whose body parses with error set to x posts "Error 401 - x".
                    if (it is HttpException) {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                // A missing body fails the !!, and a malformed body makes Gson
                                // throw; both land in the catch below. An empty body makes Gson
                                // return null, so the ?. writes null after the code.
                                val errorResponse =
                                    Gson().fromJson<ErrorResponse>(
                                        it.response()?.errorBody()!!.charStream(),
                                        type
                                    )
                                App.fLog.send(
                                    this.javaClass.simpleName,
                                    "Error ${it.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                            } catch (e:java.lang.Exception) {
                                App.fLog.send(this.javaClass.simpleName, "Error ${it.code()} - ${it.message()}")
                                // Falls back to a resource string that takes the status code as
                                // its format argument; for a 500, the value 500 is passed.
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                            }
                    } else {
                        // Any other failure, such as no network or a timeout, gets the generic
                        // description text, and only the throwable's message is logged.
                        App.fLog.send(this.javaClass.simpleName, "${it.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    // A null dereference thrown in the branches above is turned into the generic
                    // message here, instead of escaping from the error callback.
                    App.fLog.send(this.javaClass.simpleName, "${e.message}")
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    /**
     * Same flow as loginTelp, but it sends the email instead of the phone. The error handling is
     * the same code in all three methods, so the methods stay consistent only if they are changed
     * together.
     */
    fun loginEmail(email: String, imei: String, fcmToken: String){
        val user = User()
        user.email = email
        user.imei = imei
        user.fcm_token = fcmToken
        subscription = loginRepo.loginByEmail(user)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({
                _response.value = it
            },{
                try {
                    if (it is HttpException) {
                        try {
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            val errorResponse =
                                Gson().fromJson<ErrorResponse>(
                                    it.response()?.errorBody()!!.charStream(),
                                    type
                                )
                            App.fLog.send(
                                this.javaClass.simpleName,
                                "Error ${it.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                        } catch (e:java.lang.Exception) {
                            App.fLog.send(this.javaClass.simpleName, "Error ${it.code()} - ${it.message()}")
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                        }
                    } else {
                        App.fLog.send(this.javaClass.simpleName, "${it.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this.javaClass.simpleName, "${e.message}")
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    fun imeiCheck(deviceId: String, phone: String, fcm: String){
        // Starting this while a login is in flight leaves both requests running, and both then
        // drive the one loading flag.
        subscription = loginRepo.imeiCheck(deviceId, phone, fcm)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({
                // The check's result is posted to the same response LiveData as the logins, so an
                // observer of response cannot tell which request produced a value.
                _response.value = it
            },{
                try {
                    if (it is HttpException) {
                        try {
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            val errorResponse =
                                Gson().fromJson<ErrorResponse>(
                                    it.response()?.errorBody()!!.charStream(),
                                    type
                                )
                            App.fLog.send(
                                this.javaClass.simpleName,
                                "Error ${it.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                        } catch (e:java.lang.Exception) {
                            App.fLog.send(this.javaClass.simpleName, "Error ${it.code()} - ${it.message()}")
                            // Like the login methods, this posts null when context was never set.
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                        }
                    } else {
                        App.fLog.send(this.javaClass.simpleName, "${it.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this.javaClass.simpleName, "${e.message}")
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

}

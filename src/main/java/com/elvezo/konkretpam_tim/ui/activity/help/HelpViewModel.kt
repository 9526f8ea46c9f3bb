/*
 * Fetches help content from SettingRepo on an IO thread, delivers the result on the main thread
 * and publishes it through three read-only LiveData streams for loading, response and error.
 * help() starts a request and keeps its Disposable so onCleared can dispose of it. A failed HTTP
 * call is reported with its status code and the error field parsed from the JSON error body. Any
 * other failure gets a generic string resource, which needs context.
 */
package com.elvezo.konkretpam_tim.ui.activity.help

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.HelpResponse
import com.elvezo.konkretpam_tim.repository.SettingRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import kotlin.UninitializedPropertyAccessException

class HelpViewModel : ViewModel() {
    /**
     * Used only to resolve string resources in the error handler, so the owner must set it before
     * a request fails.
     */
    var context : Context? =null
    private var repo : SettingRepo = SettingRepo()
    private val responseData = MutableLiveData<HelpResponse>()
    private val isLoading = MutableLiveData<Boolean>()
    private val errorMsg = MutableLiveData<String>()
    val loading: LiveData<Boolean> get() = isLoading
    val error: LiveData<String> get() = errorMsg
    val response: LiveData<HelpResponse> get() = responseData

    init {
        // Starts as null, which the activity's observer skips.
        responseData.value = null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // subscription is lateinit, so it is still unset if help() was never called, and
            // accessing it throws.
            subscription.dispose()
        }catch (e : UninitializedPropertyAccessException){}
    }


    private lateinit var subscription: Disposable
    fun help(){
        // Each call overwrites subscription, so onCleared disposes only the latest request.
        // doOnSubscribe sets loading to true and doOnTerminate sets it to false after both success
        // and error, which turns the refresh spinner on and off.
        subscription = repo.help()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                {
                    responseData.value = it
                },{
                    try{
                        // For example, a 404 whose body parses with error "x" produces the message
                        // "Error 404 - x".
                        if(it is HttpException){
                            try {
                                val type = object : TypeToken<ErrorResponse>(){}.type
                                // A null error body makes the !! throw, and the catch below then
                                // falls back to a message built from the status code alone.
                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    it.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(this.javaClass.simpleName,"Error ${it.code()} - ${errorResponse?.error}")
                                errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                            }catch (e : Exception){
                                App.fLog.send(this.javaClass.simpleName,"Error ${it.code()} - ${it.message()}")
                                // Used when the error body cannot be read or parsed.
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                            }
                        }else{
                            // Any non-HTTP throwable is logged with its message, and the user sees
                            // a generic description.
                            App.fLog.send(this.javaClass.simpleName,"${it.message}")
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }catch (e : KotlinNullPointerException) {
                        App.fLog.send(this.javaClass.simpleName,"${e.message}")
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

}

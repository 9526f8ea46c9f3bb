/*
 * Fetches the FAQ list through SettingRepo on an IO thread and publishes the outcome as three
 * LiveData: a loading flag, the FaqResponse and an error message. faq() keeps its Disposable in
 * subscription for onCleared to dispose. Failures become text, either from an HTTP error body
 * parsed as ErrorResponse or from string resources that need context.
 */
package com.elvezo.konkretpam_tim.ui.activity.faq

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.FaqResponse
import com.elvezo.konkretpam_tim.repository.SettingRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FaqViewModel : ViewModel() {
    private lateinit var subscription: Disposable
    private var repo = SettingRepo()
    /**
     * Set by the owning activity; while it is null, messages built from resources are null.
     */
    var context: Context? = null

    private val _response = MutableLiveData<FaqResponse?>()
    private var isLoading = MutableLiveData<Boolean?>()
    private var errorMsg = MutableLiveData<String?>()

    val loading: LiveData<Boolean?> get() = isLoading
    val error: LiveData<String?> get() = errorMsg
    val response: LiveData<FaqResponse?> get() = _response

    init {
        _response.value = null
    }

    override fun onCleared() {
        super.onCleared()
        // subscription is lateinit, so if faq() never ran, reading it throws
        // UninitializedPropertyAccessException, which is ignored here.
        try {
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
        }
    }

    fun faq() {
        // doOnSubscribe runs on the thread that calls faq(), and observeOn moves doOnTerminate and
        // both callbacks to the main thread, where setting value is allowed.
        subscription = repo.faq()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                isLoading.value = true
            }
            .doOnTerminate {
                // Runs on success and on error, before the matching callback, so the spinner stops
                // either way.
                isLoading.value = false
            }
            .subscribe({
                _response.value = it
            }, {
                try {
                    if (it is retrofit2.HttpException) {
                        try {
                            // If the body parses to an ErrorResponse whose error is "Not found"
                            // and the code is 404, the message is "Error 404 - Not found".
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            val errorResponse: ErrorResponse? =
                                Gson().fromJson(it.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(
                                this.javaClass.simpleName,
                                "Error ${it.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                        } catch (e: Exception) {
                            // Any parse failure, including a missing error body, falls back to the
                            // localized text carrying the status code.
                            App.fLog.send(
                                this.javaClass.simpleName,
                                "Error ${it.code()} - ${it.message()}"
                            )
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                        }
                    } else {
                        App.fLog.send(this.javaClass.simpleName, it.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    // A KotlinNullPointerException that escapes the branches above is logged and
                    // reported with the generic description.
                    App.fLog.send(this.javaClass.simpleName, e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }
}

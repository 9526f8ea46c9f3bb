/*
 * Uploads an arrival-proof photo with order id, note and coordinates as a multipart request and
 * reports the outcome through LiveData. kirim picks the repository call by App.role, runs it on
 * the io scheduler and delivers on the main thread. loading is true while the call runs; success
 * goes to response and failure becomes a message in error. context must be set by the screen for
 * failure messages from string resources; if it is null, those messages are null.
 */
package com.elvezo.konkretpam_tim.ui.activity.buktiSampai

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.repository.OrderRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

class BuktiSampaiViewModel : ViewModel() {

    private var repo: OrderRepo = OrderRepo()
    private val mutableResponse: MutableLiveData<DefaultResponse> = MutableLiveData()
    private var isLoading: MutableLiveData<Boolean> = MutableLiveData()
    private var errorMsg: MutableLiveData<String> = MutableLiveData()
    /**
     * Holds only the latest call: each kirim overwrites it, so onCleared disposes just the most
     * recent subscription.
     */
    private lateinit var subscription: Disposable
    var context: Context? = null

    val loading: LiveData<Boolean> get() = isLoading
    val error: LiveData<String> get() = errorMsg
    val response: LiveData<DefaultResponse> get() = mutableResponse

    /**
     * Observers get null first, which the screen ignores, rather than a stale result.
     */
    init {
        mutableResponse.value = null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // If kirim never assigned a subscription (never called, or a role other than "2" or
            // "3"), reading it throws, and that case is caught below.
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
            // nothing was sent, so there is nothing to dispose
        }
    }

    fun kirim(
        foto: File, id: Int, catatan: String, latitude: String, longitude: String
    ) {
        // The photo is sent as form part "image" under its own file name; the other fields go as
        // text/plain parts.
        val requestFile = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), foto)
        val body = MultipartBody.Part.createFormData("image", foto.name, requestFile)
        val orderId = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString())
        // These locals shadow the parameters, so from here catatan, latitude and longitude are
        // RequestBody values.
        val catatan = RequestBody.create("text/plain".toMediaTypeOrNull(), catatan)
        val latitude = RequestBody.create("text/plain".toMediaTypeOrNull(), latitude)
        val longitude = RequestBody.create("text/plain".toMediaTypeOrNull(), longitude)

        // Role "2" uses sampaiOperator and role "3" uses sampai. Any other role sends nothing and
        // changes no LiveData.
        if (App.role == "2") {
            // doOnSubscribe and doOnTerminate run on the main thread after observeOn, so loading
            // goes true before the request and false on success or error.
            subscription = repo.sampaiOperator(body, orderId, latitude, longitude, catatan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isLoading.value = true }
                .doOnTerminate { isLoading.value = false }
                .subscribe(
                    { result ->
                        mutableResponse.value = result
                    },
                    { error ->
                        try {
                            // For HTTP failures the error body is parsed as ErrorResponse; for
                            // example, code 422 with error "x" yields "Error 422 - x".
                            if (error is HttpException) {
                                // A missing error body makes !! throw, and malformed JSON makes
                                // Gson throw; both land in the catch below.
                                try {
                                    val type = object : TypeToken<ErrorResponse>() {}.type
                                    val errorResponse: ErrorResponse? = Gson().fromJson(
                                        error.response()?.errorBody()!!.charStream(),
                                        type
                                    )
                                    App.fLog.send(
                                        javaClass.simpleName,
                                        "Error ${error.code()} - ${errorResponse?.error}"
                                    )
                                    errorMsg.value = "Error ${error.code()} - ${errorResponse?.error}"
                                } catch (e: Exception) {
                                    // Fallback when the body cannot be read: the log keeps the
                                    // HTTP status message, and the user sees the resource text
                                    // formatted with the code.
                                    App.fLog.send(
                                        javaClass.simpleName,
                                        "Error ${error.code()} - ${error.message()}"
                                    )
                                    errorMsg.value = context?.getString(
                                        R.string.teks_terjadi_kesalahan_code,
                                        error.code()
                                    )
                                }
                            } else {
                                // Any throwable that is not an HttpException is logged by its
                                // message, and the user gets the generic description text.
                                App.fLog.send(javaClass.simpleName, error.message.toString())
                                errorMsg.value =
                                    context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                            }
                        } catch (e: KotlinNullPointerException) {
                            // Catches a KotlinNullPointerException thrown in the handling above
                            // and falls back to the generic description text.
                            App.fLog.send(javaClass.simpleName, e.message.toString())
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                )
        } else if (App.role == "3") {
            // Same flow and error handling as the role "2" branch, calling repo.sampai instead.
            subscription = repo.sampai(body, orderId, latitude, longitude, catatan)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isLoading.value = true }
                .doOnTerminate { isLoading.value = false }
                .subscribe(
                    { result ->
                        mutableResponse.value = result
                    },
                    { error ->
                        try {
                            if (error is HttpException) {
                                try {
                                    val type = object : TypeToken<ErrorResponse>() {}.type
                                    val errorResponse: ErrorResponse? = Gson().fromJson(
                                        error.response()?.errorBody()!!.charStream(),
                                        type
                                    )
                                    App.fLog.send(
                                        javaClass.simpleName,
                                        "Error ${error.code()} - ${errorResponse?.error}"
                                    )
                                    errorMsg.value = "Error ${error.code()} - ${errorResponse?.error}"
                                } catch (e: Exception) {
                                    App.fLog.send(
                                        javaClass.simpleName,
                                        "Error ${error.code()} - ${error.message()}"
                                    )
                                    errorMsg.value = context?.getString(
                                        R.string.teks_terjadi_kesalahan_code,
                                        error.code()
                                    )
                                }
                            } else {
                                App.fLog.send(javaClass.simpleName, error.message.toString())
                                errorMsg.value =
                                    context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                            }
                        } catch (e: KotlinNullPointerException) {
                            App.fLog.send(javaClass.simpleName, e.message.toString())
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                )
        }
    }
}

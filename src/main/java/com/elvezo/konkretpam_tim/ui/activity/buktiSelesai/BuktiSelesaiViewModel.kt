/*
 * Sends proof that an order is finished as one multipart request through OrderRepo.selesai and
 * exposes the outcome as LiveData for the screen. The call runs on the IO scheduler and results
 * come back on the main thread. Loading is set true when the request subscribes and false when it
 * ends either way. A successful reply is published as the response. A failure becomes an error
 * message: for an HTTP error the JSON body is parsed for its error field, with a fallback to a
 * code-only string. Other failures get a generic text. The context must be set before an error
 * arrives, or the message is null.
 */
package com.elvezo.konkretpam_tim.ui.activity.buktiSelesai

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

class BuktiSelesaiViewModel : ViewModel() {
    /**
     * When null, the context-based error messages are null too, and the activity's observer
     * ignores them.
     */
    var context: Context? = null
    /**
     * Reassigned on each kirim call, so onCleared disposes only the latest request; it stays
     * uninitialized if nothing was sent.
     */
    private lateinit var subscription: Disposable
    private var repo = OrderRepo()
    private val responseData = MutableLiveData<DefaultResponse>()
    private var isLoading = MutableLiveData<Boolean>()
    private var errorMsg = MutableLiveData<String>()

    //for observe
    val response: LiveData<DefaultResponse>
        get() = responseData
    val loading: LiveData<Boolean>
        get() = isLoading
    val error: LiveData<String>
        get() = errorMsg

    /**
     * Starts as null so observers do not treat the initial state as a successful reply.
     */
    init {
        responseData.value = null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {

        }
    }

    /**
     * Builds a file part named "image" that carries the photo's own file name, plus plain-text
     * parts for the order id and the note.
     */
    fun kirim(foto: File, id: Int, catatan: String) {
        val requestFile: RequestBody =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), foto)
        val body = MultipartBody.Part.createFormData("image", foto.name, requestFile)
        val idOrder = RequestBody.create("text/plain".toMediaTypeOrNull(), id.toString())
        val note = RequestBody.create("text/plain".toMediaTypeOrNull(), catatan)
        subscription = repo.selesai(body, idOrder, note)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // show progress bar here
                isLoading.value = true
            }
            .doOnTerminate {
                // hide progress bar here
                isLoading.value = false
            }
            .subscribe(
                { result ->
                    responseData.value = result
                }, { error ->

                    try {
                        // Only HTTP errors carry a server body worth parsing, for example code 422
                        // giving "Error 422 - " followed by the body's error field.
                        if (error is HttpException) {
                            try {
                                val typeError = object : TypeToken<ErrorResponse?>() {}.type
                                // A missing or non-JSON error body throws here and drops to the
                                // code-only message below.
                                val errResp: ErrorResponse? = Gson().fromJson(
                                    error.response()!!
                                        .errorBody()!!.charStream(), typeError
                                )

                                // The same text is logged and shown, so logs match what the user
                                // saw.
                                App.fLog.send(
                                    this.javaClass.simpleName,
                                    "Error " + error.code().toString() + " - " + errResp?.error
                                )
                                errorMsg.value =
                                    "Error " + error.code().toString() + " - " + errResp?.error

                            } catch (e: Exception) {
                                // Falls back to the HTTP code alone when the body could not be
                                // read as an ErrorResponse.
                                App.fLog.send(
                                    this.javaClass.simpleName,
                                    "Error " + error.code().toString() + " - " + error.message()
                                )
                                errorMsg.value =
                                    context?.getString(R.string.teks_terjadi_kesalahan_code, error.code())

                            }
                        } else {
                            // Non-HTTP failures, such as no connection, show a generic description
                            // while the raw message goes only to the log.
                            App.fLog.send(
                                this.javaClass.simpleName,
                                error.message.toString()
                            )
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)

                        }
                    } catch (e: KotlinNullPointerException) {
                        // Any KotlinNullPointerException escaping the branches above still ends
                        // with the generic message instead of crashing.
                        App.fLog.send(this.javaClass.simpleName, e.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)

                    }
                })
    }
}

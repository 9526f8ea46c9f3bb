/*
 * Loads one order's details and sends start and departure requests through OrderRepo, then exposes
 * the outcomes to a screen as LiveData. Each request method builds an Rx chain that runs the repo
 * call on the io scheduler and delivers on the main thread. The chain switches a loading flag
 * around the call and, on success, pushes the result into one of three response holders. Every
 * failure goes through the same error routine, which fills one shared errorMsg. All chains join
 * one CompositeDisposable that onCleared disposes, and the owner must set context before errors
 * occur for localized messages to appear.
 */
package com.elvezo.konkretpam_tim.ui.activity.detail

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Berangkat
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.OrderResponse
import com.elvezo.konkretpam_tim.repository.OrderRepo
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
 * Request methods must be called on the main thread. doOnSubscribe runs on the caller's thread,
 * and LiveData.setValue throws on any other thread.
 */
class DetailOrderViewModel : ViewModel() {
    /**
     * Used only to resolve string resources for error messages. While it is null, those paths set
     * errorMsg to null instead of text. This class never clears it.
     */
    var context: Context? = null

    /**
     * Every request method assigns its Disposable here; each one is kept in disposables, so
     * onCleared disposes all requests still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * Reading returns the whole composite, not the last Disposable assigned. So dispose on it
     * cancels every request at once.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }
    /**
     * Every request method goes through this one repository instance.
     */
    private val repo = OrderRepo()
    /**
     * Shared by detail, detailDriver and detailHelper. If more than one runs, whichever finishes
     * last wins, and observers cannot tell which endpoint produced the value.
     */
    private val response = MutableLiveData<OrderResponse>()
    /**
     * Filled only by startOrder.
     */
    private val responseStart = MutableLiveData<DefaultResponse>()
    /**
     * Filled only by berangkat, from either role branch.
     */
    private val responseBerangkat = MutableLiveData<DefaultResponse>()

    /**
     * True while a detail request runs. The two action requests use isLoadingAlert instead, so the
     * screen can show a separate indicator for them.
     */
    private var isLoading = MutableLiveData<Boolean>()
    private var isLoadingAlert = MutableLiveData<Boolean>()
    /**
     * Single error channel for every chain in this class. It may receive null when context is
     * null.
     */
    private var errorMsg = MutableLiveData<String>()

    /**
     * Setting null counts as a LiveData update, unlike leaving no value. So an observer attached
     * later receives null once before any real result and must handle it. setValue also requires
     * that this ViewModel be built on the main thread.
     */
    init {
        response.value = null
        responseBerangkat.value = null
        responseStart.value = null
    }

    /**
     * After this runs, CompositeDisposable disposes anything added to it at once. A request method
     * called afterwards would be cancelled immediately.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            // Disposes every request started that still runs.
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
            // do nothing
        }
    }

    /**
     * Read-only views of the mutable holders, so only this class posts values.
     */
    fun getLoading(): LiveData<Boolean> = isLoading
    fun getLoadingAlert(): LiveData<Boolean> = isLoadingAlert
    fun getError(): LiveData<String> = errorMsg
    fun getResponse(): LiveData<OrderResponse> = response
    fun getResponseStart(): LiveData<DefaultResponse> = responseStart
    fun getResponseBerangkat(): LiveData<DefaultResponse> = responseBerangkat

    /**
     * Fetches order id via repo.detail. doOnSubscribe raises isLoading on the calling thread as
     * soon as subscribe runs. doOnTerminate clears it on the main thread just before the result or
     * error arrives. If the chain is disposed first, doOnTerminate does not fire and the flag
     * stays true.
     */
    fun detail(id: Int) {
        subscription = repo.detail(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({ response ->
                this.response.value = response
            }, { error ->
                try {
                    // HTTP errors carry a status code and maybe a JSON body. Other failures, such
                    // as a lost connection, have neither and get the generic description.
                    if (error is HttpException) {
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        try {
                            // The !! throws when there is no error body, and Gson throws on
                            // malformed JSON; both land in the inner catch. Gson returns null for
                            // an empty body, so a 404 shows Error 404 - null. A 404 whose body has
                            // error set to x shows Error 404 - x.
                            val errorResponse: ErrorResponse? =
                                Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${errorResponse?.error}"
                            )
                            // Built from raw text, not resources, so this message appears even
                            // when context is null.
                            errorMsg.value =
                                "Error ${error.code()} - ${errorResponse?.error}"
                        } catch (e: Exception) {
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${error.message}"
                            )
                            // The fallback keeps the status code: for a 500, the code is formatted
                            // into teks_terjadi_kesalahan_code.
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_code, error.code())
                        }
                    } else {
                        // toString turns a null message into the text null, so the log call always
                        // gets a string.
                        App.fLog.send(javaClass.simpleName, error.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    // Any KotlinNullPointerException escaping the branches above ends here and
                    // becomes the generic description.
                    App.fLog.send(javaClass.simpleName, e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    /**
     * Same chain and error handling as detail, but against repo.detailDriver. Its result lands in
     * the same response holder as detail's.
     */
    fun detailDriver(id: Int) {
        subscription = repo.detailDriver(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({response ->
                this.response.value = response
            }, { error ->
                try {
                    if (error is HttpException) {
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        try {
                            val errorResponse: ErrorResponse? =
                                Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value =
                                "Error ${error.code()} - ${errorResponse?.error}"
                        } catch (e: Exception) {
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${error.message}"
                            )
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_code, error.code())
                        }
                    } else {
                        App.fLog.send(javaClass.simpleName, error.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(javaClass.simpleName, e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    /**
     * Same as detailDriver, but against repo.detailHelper.
     */
    fun detailHelper(id: Int) {
        subscription = repo.detailHelper(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe({response ->
                this.response.value = response
            }, { error ->
                try {
                    if (error is HttpException) {
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        try {
                            val errorResponse: ErrorResponse? =
                                Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value =
                                "Error ${error.code()} - ${errorResponse?.error}"
                        } catch (e: Exception) {
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${error.message}"
                            )
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_code, error.code())
                        }
                    } else {
                        App.fLog.send(javaClass.simpleName, error.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(javaClass.simpleName, e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    /**
     * Takes the id as a String, unlike the Int detail calls. Switches isLoadingAlert and puts the
     * reply in responseStart. Errors still go to the shared errorMsg, so that channel alone does
     * not show whether a start or a detail load failed.
     */
    fun startOrder(id: String) {
        subscription = repo.startOrder(id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoadingAlert.value = true }
            .doOnTerminate { isLoadingAlert.value = false }
            .subscribe({response ->
                responseStart.value = response
            }, { error ->
                try {
                    if (error is HttpException) {
                        val type = object : TypeToken<ErrorResponse>() {}.type
                        try {
                            val errorResponse: ErrorResponse? =
                                Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${errorResponse?.error}"
                            )
                            errorMsg.value =
                                "Error ${error.code()} - ${errorResponse?.error}"
                        } catch (e: Exception) {
                            App.fLog.send(
                                javaClass.simpleName,
                                "Error ${error.code()} - ${error.message}"
                            )
                            errorMsg.value =
                                context?.getString(R.string.teks_terjadi_kesalahan_code, error.code())
                        }
                    } else {
                        App.fLog.send(javaClass.simpleName, error.message.toString())
                        errorMsg.value =
                            context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(javaClass.simpleName, e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    /**
     * Chooses the endpoint from App.role, compared as a string. Role 2 goes to berangkatOperator
     * and role 3 to berangkat. Any other value, null included, starts no request, so no loading
     * flag, response or error is posted.
     */
    fun berangkat(data: Berangkat) {
        if (App.role == "2") {
            subscription = repo.berangkatOperator(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isLoadingAlert.value = true }
                .doOnTerminate { isLoadingAlert.value = false }
                .subscribe({response ->
                    responseBerangkat.value = response
                }, { error ->
                    try {
                        // Same error handling as the other chains. The parse attempt and its
                        // fallbacks follow the same order.
                        if (error is HttpException) {
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            try {
                                val errorResponse: ErrorResponse? =
                                    Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${error.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value =
                                    "Error ${error.code()} - ${errorResponse?.error}"
                            } catch (e: Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${error.code()} - ${error.message}"
                                )
                                // Fallback with the status code, as in detail. It is null when
                                // context is null.
                                errorMsg.value =
                                    context?.getString(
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
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                })
        } else if (App.role == "3"){
            // Same chain as the role 2 branch; only the repo method differs. The result goes to
            // the same responseBerangkat holder.
            subscription = repo.berangkat(data).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { isLoadingAlert.value = true }
                .doOnTerminate { isLoadingAlert.value = false }
                .subscribe({response ->
                    responseBerangkat.value = response
                }, { error ->
                    try {
                        if (error is HttpException) {
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            try {
                                val errorResponse: ErrorResponse? =
                                    Gson().fromJson(error.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${error.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value =
                                    "Error ${error.code()} - ${errorResponse?.error}"
                            } catch (e: Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${error.code()} - ${error.message}"
                                )
                                errorMsg.value =
                                    context?.getString(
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
                        // Last-resort catch, identical to the other chains.
                        App.fLog.send(javaClass.simpleName, e.message.toString())
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                })
        }
    }

}

/*
 * Loads booking lists through HomeRepo and exposes the results, a loading flag and an error text
 * as LiveData for a screen to observe. Each public method builds one Rx request. The repo call
 * runs on the io scheduler, callbacks move to the main thread, and the outcome is written into the
 * matching MutableLiveData. The hit methods always ask for page 1 and publish to response, while
 * the nextPage methods take a page number and publish to responseNextPage. Every request is stored
 * in one CompositeDisposable, which onCleared disposes. Error text comes from the server's JSON
 * error body when it parses, otherwise from string resources read through context.
 */
package com.elvezo.konkretpam_tim.ui.fragment.home

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.HomeResponse
import com.elvezo.konkretpam_tim.repository.HomeRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.KotlinNullPointerException
import kotlin.UninitializedPropertyAccessException
import retrofit2.HttpException

class HomeViewModel : ViewModel() {

    /**
     * Read only in error handlers, to format resource strings. It must be set before a request
     * fails: while it is null, context?.getString yields null and error observers receive null
     * instead of a message.
     */
    var context: Context? = null
    /**
     * Each hit or nextPage call assigns its request here; every one is kept in disposables, and
     * onCleared disposes all that still run.
     */
    private val disposables = CompositeDisposable()
    /**
     * The setter adds each assigned Disposable to disposables and the getter returns the composite
     * itself. A new request therefore never drops an earlier one, and calling dispose on it ends
     * all of them at once.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }
    private var repo = HomeRepo()
    /**
     * Filled by hit, hitDriver and hitHelper alike, so whichever of them finishes last decides the
     * value observers see.
     */
    private val _response = MutableLiveData<HomeResponse>()
    /**
     * Separate from response, so a later page arriving never replaces the page-1 value held there.
     */
    private val _responseNextPage = MutableLiveData<HomeResponse>()
    /**
     * Set true when a request is subscribed and false on its terminal event, before the result or
     * error reaches its LiveData. With two requests overlapping, the first to finish sets false
     * while the other still runs.
     */
    private var _isLoading = MutableLiveData<Boolean>()
    private var _errorMsg = MutableLiveData<String>()

    /**
     * Setting null gives both LiveData a value, so an observer attached right away is called once
     * with null and must handle it before any result arrives.
     */
    init {
        _response.value = null
        _responseNextPage.value = null
    }

    val loading: LiveData<Boolean>
        get() = _isLoading

    val error: LiveData<String>
        get() = _errorMsg

    val response: LiveData<HomeResponse>
        get() = _response

    val responseNextPage: LiveData<HomeResponse>
        get() = _responseNextPage

    /**
     * This disposes every stored request so their callbacks stop once the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            // Disposing the composite also disposes any Disposable added to it afterwards.
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
            // no request was ever started
        }
    }

    /**
     * Loads page 1 into response. Callers must be on the main thread, because doOnSubscribe runs
     * on the thread that calls subscribe and LiveData.value may only be set on the main thread.
     */
    fun hit() {
        // subscribeOn moves the repo request onto the io scheduler. observeOn brings every later
        // callback back to the main thread, which the LiveData writes in doOnTerminate and in both
        // subscribe handlers need.
        subscription = repo.listBooking(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _response.value = result
            }, { e ->
                try {
                    // HttpException means the server answered with a non-2xx status. Any other
                    // Throwable, such as an IOException from a dropped connection, goes to the
                    // else branch.
                    when (e) {
                        is HttpException -> {
                            try {
                                // The anonymous TypeToken subclass captures ErrorResponse as a
                                // runtime Type for Gson.
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                // The `!!` throws when the HTTP error has no body, and Gson throws
                                // when the body is not valid JSON. The catch below handles both
                                // and reports only the status code.
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                // For a 404 whose body parses with error set to "not found", both
                                // the log and the error text read "Error 404 - not found". The tag
                                // is HomeViewModel, since this inside the lambda is the ViewModel.
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                // The log keeps Retrofit's HTTP status message, while the user
                                // sees the status code, for example 500, passed as the argument of
                                // a resource string.
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                        else -> {
                            // Non-HTTP failures log the throwable's message and show the generic
                            // description resource, with no code.
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    // Reached only by a KotlinNullPointerException raised outside the inner try,
                    // since the inner catch already takes the one from !!. It shows the same
                    // generic description as the else branch.
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Same flow as hit, but asks listBookingDriver for page 1. Its result also lands in response,
     * so it overwrites whatever hit or hitHelper put there.
     */
    fun hitDriver() {
        subscription = repo.listBookingDriver(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _response.value = result
            }, { e ->
                try {
                    when (e) {
                        is HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                // Parsing and both fallbacks behave exactly as in hit.
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Same flow as hit against listBookingHelper, page 1, writing into response.
     */
    fun hitHelper() {
        subscription = repo.listBookingHelper(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _response.value = result
            }, { e ->
                try {
                    when (e) {
                        is HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Loads the given page from listBooking into responseNextPage. The page number is passed
     * through unchanged, so page 1 here makes the same repo call as hit but publishes on the other
     * LiveData.
     */
    fun nextPage(page: Int) {
        subscription = repo.listBooking(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _responseNextPage.value = result
            }, { e ->
                try {
                    when (e) {
                        is HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                       else -> {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Driver counterpart of nextPage: it calls listBookingDriver with the caller's page, puts the
     * result into responseNextPage and handles errors exactly as hit does.
     */
    fun nextPageDriver(page: Int) {
        subscription = repo.listBookingDriver(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _responseNextPage.value = result
            }, { e ->
                try {
                    when (e) {
                        is HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Helper counterpart of nextPage, writing listBookingHelper results for the given page into
     * responseNextPage.
     */
    fun nextPageHelper(page: Int) {
        subscription = repo.listBookingHelper(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({ result ->
                _responseNextPage.value = result
            }, { e ->
                try {
                    when (e) {
                        is HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val model = Gson().fromJson<ErrorResponse>(e.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${model?.error}")
                                _errorMsg.value = "Error ${e.code()} - ${model?.error}"
                            } catch (ex: Exception) {
                                App.fLog.send(this::class.java.simpleName, "Error ${e.code()} - ${e.message()}")
                                _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, e.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName, "${e.message}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName, "${e.message}")
                    // Like every error handler here, this leaves response and responseNextPage
                    // unchanged, so observers keep the last successful data beside the new error.
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

}

/*
 * Fetches point history pages from PoinRepo with RxJava and publishes them through LiveData for
 * PoinFragment. hit() always loads page 1 into the response stream, while nextPage() loads any
 * page into a separate next-page stream, so the fragment can replace or append. Both share the
 * loading and error streams: loading turns true on subscribe and false on termination, and
 * failures become a display message. Each request is added to one CompositeDisposable that
 * onCleared disposes.
 */
package com.elvezo.konkretpam_tim.ui.fragment.poin

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.PoinResponse
import com.elvezo.konkretpam_tim.repository.PoinRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class PoinViewModel: ViewModel() {
    /**
     * Used only to resolve error strings; while null those messages are null, and the fragment
     * ignores null.
     */
    var context: Context? = null
    private val repo: PoinRepo = PoinRepo()
    /**
     * Each hit() or nextPage() call assigns its request here; every one is kept in disposables, so
     * onCleared disposes all of them.
     */
    private val disposables = CompositeDisposable()
    /**
     * Reading returns the whole CompositeDisposable and writing adds to it, so assigning a new
     * request never drops an earlier one.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }
    private val _response = MutableLiveData<PoinResponse>()
    private val _responseNext = MutableLiveData<PoinResponse>()
    private val _isLoading = MutableLiveData<Boolean>()
    private val _errorMsg = MutableLiveData<String>()

    init {
        // Seeds null so observers get a value at once; the fragment's null checks skip it.
        _response.value = null
        _responseNext.value = null
    }

    /**
     * Disposes every request started that still runs.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            subscription.dispose()
        }
        catch (e: UninitializedPropertyAccessException){
            // nothing was ever subscribed
        }
    }

    fun getLoading(): LiveData<Boolean> {
        return _isLoading
    }

    fun getError(): LiveData<String> {
        return _errorMsg
    }

    fun getResponse(): LiveData<PoinResponse> {
        return _response
    }

    fun getResponseNext(): LiveData<PoinResponse> {
        return _responseNext
    }

    /**
     * Loads page 1 into _response; used for the first load and for pull-to-refresh.
     */
    fun hit(){
        subscription = repo.historyPoin(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({
                _response.value = it
            }, {
                try {
                    if (it is HttpException) {
                        try{
                            // The error body is read as ErrorResponse JSON; e.g. a 422 with a
                            // parsable body gives a message of "Error 422 - " followed by its
                            // error field.
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            // A missing error body makes !! throw and malformed JSON makes Gson
                            // throw; both fall to the catch below.
                            val errorResponse = Gson().fromJson<ErrorResponse>(it.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(this::class.java.simpleName, "Error ${it.code()} - ${errorResponse?.error}")
                            _errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                        }
                        catch (e: Exception){
                            App.fLog.send(this::class.java.simpleName, "Error ${it.code()} - ${it.message()}")
                            // The fallback passes the HTTP code as the resource string's format
                            // argument.
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                        }
                    }
                    else{
                        // Failures that are not HTTP responses get a generic message with no code.
                        App.fLog.send(this::class.java.simpleName, it.message.toString())
                        _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
                catch (e: KotlinNullPointerException){
                    App.fLog.send(this::class.java.simpleName, e.message.toString())
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }

    fun nextPage(page: Int){
        // Same steps as hit() for the given page, but posts to _responseNext so the fragment
        // appends instead of replacing; it also toggles the shared loading flag, which hides the
        // bottom shimmer when done.
        subscription = repo.historyPoin(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _isLoading.value = true }
            .doOnTerminate { _isLoading.value = false }
            .subscribe({
                // Posted even when the page is empty; the fragment reads an empty page as the end.
                _responseNext.value = it
            }, {
                try {
                    if (it is HttpException) {
                        try{
                            val type = object : TypeToken<ErrorResponse>() {}.type
                            val errorResponse = Gson().fromJson<ErrorResponse>(it.response()?.errorBody()!!.charStream(), type)
                            App.fLog.send(this::class.java.simpleName, "Error ${it.code()} - ${errorResponse?.error}")
                            // The same message format as hit(), so the fragment cannot tell which
                            // request failed.
                            _errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"
                        }
                        catch (e: Exception){
                            App.fLog.send(this::class.java.simpleName, "Error ${it.code()} - ${it.message()}")
                            _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                        }
                    }
                    else{
                        App.fLog.send(this::class.java.simpleName, it.message.toString())
                        _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
                catch (e: KotlinNullPointerException){
                    App.fLog.send(this::class.java.simpleName, e.message.toString())
                    _errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }
            })
    }
}

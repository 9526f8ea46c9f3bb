/*
 * Fetches a notification list through NotifikasiRepo, issues repo.read for one id or repo.readAll,
 * and exposes the list, a loading flag and error text as LiveData. Each request runs on the io
 * scheduler and delivers on the main thread. Each request is added through the subscription setter
 * to one CompositeDisposable, which onCleared disposes. getNotifikasi and readAll toggle isLoading
 * around their request, and all three methods turn failures into text in errorMsg. readAll reloads
 * the list with getNotifikasi once it succeeds.
 */
package com.elvezo.konkretpam_tim.ui.activity.notifikasi

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.network.response.NotifikasiResponse
import com.elvezo.konkretpam_tim.repository.NotifikasiRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class NotifikasiViewModel: ViewModel() {
    /**
     * Used only to load error strings; while it is null, a failure that needs a string resource
     * posts null to errorMsg.
     */
    var context: Context? = null

    private val disposables = CompositeDisposable()
    /**
     * Has no backing field: reading it returns the whole CompositeDisposable, and assigning it
     * adds the new request to that set rather than replacing one.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }

    private var repo: NotifikasiRepo = NotifikasiRepo()

    /**
     * Starts out holding null, so observers receive null before any list arrives.
     */
    private val _response: MutableLiveData<NotifikasiResponse?> = MutableLiveData()
    val response: LiveData<NotifikasiResponse?>
        get() = _response

    /**
     * Set only by getNotifikasi and readAll; readSingle leaves it untouched.
     */
    private var isLoading = MutableLiveData<Boolean>()
    private var errorMsg = MutableLiveData<String>()

    init {
        // Setting a value, even null, makes LiveData dispatch to each new observer at once instead
        // of waiting for the first response.
        _response.value = null
    }

    /**
     * Every request is held in disposables, so all that still run are disposed here.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
            // no request was ever started
        }
    }

    fun getLoading(): LiveData<Boolean> = isLoading

    fun getError(): LiveData<String> = errorMsg

    /**
     * Must be called on the main thread: doOnSubscribe runs on the calling thread and uses
     * setValue, which LiveData allows only there.
     */
    fun getNotifikasi() {
        // Each call adds its request to disposables; an earlier one keeps running.
        subscription = repo.listNotif()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                {
                    // observeOn(mainThread) puts this callback on the main thread, so setValue is
                    // allowed here.
                    _response.value = it
                },
                {
                    try {
                        // For an HTTP error, the body is parsed into ErrorResponse, and its error
                        // field is added to the code, e.g. a 404 gives "Error 404 - " followed by
                        // that field.
                        if (it is HttpException) {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val errorResponse = Gson().fromJson<ErrorResponse>(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + errorResponse?.error)
                                errorMsg.value = "Error " + it.code() + " - " + errorResponse?.error
                            } catch (e: Exception) {
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + it.message())
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                            }
                        } else {
                            // Any non-HTTP failure, such as a network or parsing error, gets the
                            // generic description text.
                            App.fLog.send(javaClass.simpleName, it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    } catch (e: KotlinNullPointerException) {
                        App.fLog.send(javaClass.simpleName, e.message.toString())
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

    /**
     * Posts nothing on success and does not touch isLoading, so a caller sees only failures,
     * through getError.
     */
    fun readSingle(id: Int) {
        subscription = repo.read(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {  }
            .doOnTerminate {  }
            .subscribe(
                {
                },
                {
                    // Same error mapping as in getNotifikasi.
                    try {
                        if (it is HttpException) {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val errorResponse = Gson().fromJson<ErrorResponse>(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + errorResponse?.error)
                                errorMsg.value = "Error " + it.code() + " - " + errorResponse?.error
                            } catch (e: Exception) {
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + it.message())
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                            }
                        } else {
                            App.fLog.send(javaClass.simpleName, it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    } catch (e: KotlinNullPointerException) {
                        App.fLog.send(javaClass.simpleName, e.message.toString())
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

    /**
     * Like getNotifikasi, it must be started on the main thread.
     */
    fun readAll() {
        subscription = repo.readAll()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                {
                    // doOnTerminate has already set isLoading to false before this runs; the
                    // reload sets it to true again until the list arrives.
                    getNotifikasi()
                },
                {
                    // Same error mapping as in getNotifikasi; after a failure the list is not
                    // reloaded.
                    try {
                        if (it is HttpException) {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val errorResponse = Gson().fromJson<ErrorResponse>(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + errorResponse?.error)
                                errorMsg.value = "Error " + it.code() + " - " + errorResponse?.error
                            } catch (e: Exception) {
                                App.fLog.send(javaClass.simpleName, "Error " + it.code() + " - " + it.message())
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, it.code())
                            }
                        } else {
                            App.fLog.send(javaClass.simpleName, it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    } catch (e: KotlinNullPointerException) {
                        App.fLog.send(javaClass.simpleName, e.message.toString())
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }
}

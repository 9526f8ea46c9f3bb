/*
 * Runs the crew requests of CrewRepo for a screen and turns their outcomes into LiveData that the
 * screen observes. Each public request method subscribes to a repository call on the io scheduler,
 * receives the outcome on the main thread and sets a loading flag around the call. It then writes
 * either the result or an error message. The crew, driver and helper lists share one loading flag,
 * delete and add share another, and errorMsg is shared by all five requests. Every subscription
 * goes into one CompositeDisposable that onCleared disposes, and context must be set before an
 * error arrives for localized messages to appear.
 */
package com.elvezo.konkretpam_tim.ui.activity.tambahCrew

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.network.response.CrewResponse
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.repository.CrewRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.lang.reflect.Type

import retrofit2.HttpException

/**
 * Must be created and called on the main thread: init and each doOnSubscribe call
 * LiveData.setValue on the calling thread, and setValue is only allowed there.
 */
class TambahCrewViewModel : ViewModel(){
    /**
     * Only used to resolve error string resources; while it is null, those error paths post null
     * to error instead of a message.
     */
    var context: Context? = null

    private var repo = CrewRepo()

    /**
     * Each request method assigns its Disposable here; every one is kept in disposables, and
     * onCleared disposes all that still run.
     */
    private val disposables = CompositeDisposable()
    /**
     * Not a stored field: reading it yields the whole composite and assigning adds to it, so
     * starting a new request never replaces or cancels an earlier one.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }

    /**
     * Holds the result of list(); responseAddCrew, responseDelete, responseDriver and
     * responseHelper play the same role for addCrew, deleteCrew, listDriver and listHelper.
     */
    private val _response = MutableLiveData<CrewResponse>()
    private val responseAddCrew = MutableLiveData<CrewResponse>()
    private val responseDelete = MutableLiveData<CrewResponse>()
    private val responseDriver = MutableLiveData<CrewResponse>()
    private val responseHelper = MutableLiveData<CrewResponse>()

    /**
     * True from subscription to termination of list, listDriver or listHelper; because all three
     * write it, it turns false as soon as any one of them ends.
     */
    private var isLoading = MutableLiveData<Boolean>()
    /**
     * Shared by deleteCrew and addCrew, which is why the progress of addCrew is seen through
     * deleteLoading.
     */
    private var isDeleteLoading = MutableLiveData<Boolean>()
    private var isCrewLoading = MutableLiveData<Boolean>()

    /**
     * Holds the most recent error from any request; nothing resets it when a later request
     * succeeds.
     */
    private var errorMsg = MutableLiveData<String?>()

    /**
     * Read-only views of the private MutableLiveData, so only this class can post values.
     */
    val loading: LiveData<Boolean>
        get() = isLoading

    val deleteLoading : LiveData<Boolean>
        get() = isDeleteLoading

    val crewLoading : LiveData<Boolean>
        get() = isCrewLoading

    val error: LiveData<String?>
        get() = errorMsg

    val response : LiveData<CrewResponse>
        get() = _response

    val driver : LiveData<CrewResponse>
        get() = responseDriver

    val helper : LiveData<CrewResponse>
        get() = responseHelper

    /**
     * Returns the same LiveData instance on every call, so repeated calls observe one source.
     */
    fun delete() : LiveData<CrewResponse> {
        return responseDelete
    }

    fun add() : LiveData<CrewResponse> {
        return responseAddCrew
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every request started that still runs.
        try {
            // The getter of subscription returns the CompositeDisposable itself, so this disposes
            // every request ever added, and the composite disposes anything added after this at
            // once.
            subscription.dispose()
        }catch (e: UninitializedPropertyAccessException){
            // no request was started yet
        }
    }

    /**
     * Setting null bumps each LiveData's version, so an observer attached later first receives
     * null and must handle it before any real response arrives.
     */
    init {
        _response.value = null
        responseDelete.value = null
        responseDriver.value = null
        responseHelper.value = null
        responseAddCrew.value = null
    }

    /**
     * id is passed unchanged to CrewRepo.listCrew, and a successful result replaces the value of
     * response.
     */
    fun list(id: Int){
        // subscribeOn moves the repository call to the io pool, and observeOn puts the callbacks,
        // including doOnTerminate, on the main thread. doOnSubscribe sits below subscribeOn, so it
        // fires synchronously on the caller's thread when subscribe is called.
        subscription = repo.listCrew(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                { result ->
                    _response.value = result
                },
                { throwable ->
                    try {
                        // HTTP failures carry a status code and possibly an error body; any other
                        // throwable, such as a failed connection, falls to the generic message in
                        // the else branch.
                        if (throwable is HttpException) {
                            try {
                                // The error body is read as ErrorResponse through Gson; a missing
                                // body makes the !! throw, and unreadable JSON makes Gson throw,
                                // and both land in the catch below.
                                val type: Type =
                                    object : TypeToken<ErrorResponse?>() {}.type
                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${errorResponse?.error}"
                                )
                                // Example: a 422 whose body parses to an ErrorResponse with error
                                // "x" posts "Error 422 - x"; an empty body gives a null
                                // ErrorResponse and posts "Error 422 - null".
                                errorMsg.value = "Error ${throwable.code()} - ${errorResponse?.error}"
                            } catch (e2: java.lang.Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${throwable.message()}"
                                )
                                // Fallback when the body cannot be read: the status code is
                                // formatted into a string resource, so a 500 posts that resource's
                                // text filled with 500.
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, throwable.code())
                            }
                        } else {
                            App.fLog.send(
                                javaClass.simpleName,
                                throwable.message.toString()
                            )
                            // Only the log receives throwable.message; the user sees a fixed text
                            // that does not depend on the failure.
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    } catch (e: KotlinNullPointerException) {
                        // Reached if a KotlinNullPointerException escapes the branches above; it
                        // is logged with its own message and the generic text is posted.
                        App.fLog.send(javaClass.simpleName, e.message.toString())
                        errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                    }
                }
            )
    }

    /**
     * Same flow as list(), with responseDriver as the target; it also drives loading, so list and
     * driver requests cannot be told apart through that flag.
     */
    fun listDriver(id: Int){
        subscription = repo.listDriver(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                { result ->
                    responseDriver.value = result
                },
                { throwable ->
                    try {
                        // Same error mapping as in list(): parsed body, then a code-only resource,
                        // then the generic text.
                        if (throwable is HttpException) {
                            try {
                                val type: Type =
                                    object : TypeToken<ErrorResponse?>() {}.type

                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value = "Error ${throwable.code()} - ${errorResponse?.error}"
                            } catch (e2: java.lang.Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${throwable.message()}"
                                )
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, throwable.code())
                            }
                        } else {
                            App.fLog.send(
                                javaClass.simpleName,
                                throwable.message.toString()
                            )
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
     * Same flow as list(), with responseHelper as the target and loading as the flag.
     */
    fun listHelper(id: Int){
        subscription = repo.listHelper(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value = false }
            .subscribe(
                { result ->
                    responseHelper.value = result
                },
                { throwable ->
                    try {
                        // Same error mapping as in list(), ending in errorMsg.
                        if (throwable is HttpException) {
                            try {
                                val type: Type =
                                    object : TypeToken<ErrorResponse?>() {}.type

                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value = "Error ${throwable.code()} - ${errorResponse?.error}"
                            } catch (e2: java.lang.Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${throwable.message()}"
                                )
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, throwable.code())
                            }
                        } else {
                            App.fLog.send(
                                javaClass.simpleName,
                                throwable.message.toString()
                            )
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
     * Uses deleteLoading rather than loading, so delete progress can be shown apart from list
     * loading; the result goes to the LiveData that delete() returns.
     */
    fun deleteCrew(id: Int){
        subscription = repo.deleteCrew(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isDeleteLoading.value = true }
            .doOnTerminate { isDeleteLoading.value = false }
            .subscribe(
                { result ->
                    responseDelete.value = result
                },
                { throwable ->
                    try {
                        // Same error mapping as in list(), so a failed delete is reported through
                        // the shared error LiveData.
                        if (throwable is HttpException) {
                            try {
                                val type: Type =
                                    object : TypeToken<ErrorResponse?>() {}.type

                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value = "Error ${throwable.code()} - ${errorResponse?.error}"
                            } catch (e2: java.lang.Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${throwable.message()}"
                                )
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, throwable.code())
                            }
                        } else {
                            App.fLog.send(
                                javaClass.simpleName,
                                throwable.message.toString()
                            )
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
     * Sets isDeleteLoading and posts its result to responseAddCrew, the LiveData that add()
     * exposes. Error handling is the same as in list().
     */
    fun addCrew(crew_id: Int,  booking_id: Int){
        // Both ids go to CrewRepo.addCrew in this order, and a failed add posts to the same error
        // LiveData as every other request.
        subscription = repo.addCrew(crew_id, booking_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isDeleteLoading.value = true }
            .doOnTerminate { isDeleteLoading.value = false }
            .subscribe(
                { result ->
                    responseAddCrew.value = result
                },
                { throwable ->
                    try {
                        if (throwable is HttpException) {
                            try {
                                val type: Type =
                                    object : TypeToken<ErrorResponse?>() {}.type

                                val errorResponse: ErrorResponse? = Gson().fromJson(
                                    throwable.response()?.errorBody()!!.charStream(),
                                    type
                                )
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${errorResponse?.error}"
                                )
                                errorMsg.value = "Error ${throwable.code()} - ${errorResponse?.error}"
                            } catch (e2: java.lang.Exception) {
                                App.fLog.send(
                                    javaClass.simpleName,
                                    "Error ${throwable.code()} - ${throwable.message()}"
                                )
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code, throwable.code())
                            }
                        } else {
                            App.fLog.send(
                                javaClass.simpleName,
                                throwable.message.toString()
                            )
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

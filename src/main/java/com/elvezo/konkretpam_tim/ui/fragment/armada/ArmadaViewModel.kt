/*
 * Runs the armada and maintenance requests of the repository on the io scheduler and publishes
 * their results, loading flags and error text as LiveData for a screen to observe. Each request
 * method subscribes to a repository call, sets its loading flag when subscribed, clears it on
 * termination and stores the result on the main thread. armada feeds response and isLoading, while
 * maintenance and completeMaintenance share responseMaintenance and isLoadingMaintenance. All
 * three send failures into errorMsg through the same error branch, whose localized texts need
 * context to be set beforehand. Every request is added to one CompositeDisposable, which onCleared
 * disposes.
 */
package com.elvezo.konkretpam_tim.ui.fragment.armada

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Maintenance
import com.elvezo.konkretpam_tim.network.response.ArmadaResponse
import com.elvezo.konkretpam_tim.network.response.DefaultResponse
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.repository.ArmadaRepo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ArmadaViewModel : ViewModel() {
    private val repo = ArmadaRepo()
    /**
     * Each call assigns its request here; every one is kept in disposables, so onCleared disposes
     * all requests still running.
     */
    private val disposables = CompositeDisposable()
    /**
     * Setting this adds to disposables instead of replacing anything, so a new request never
     * cancels an earlier one; reading it returns the whole composite.
     */
    private var subscription: Disposable
        get() = disposables
        set(value) { disposables.add(value) }

    /**
     * While this is null, the localized error cases post null to errorMsg, because getString is
     * reached only through a safe call.
     */
    var context: Context? = null
    /**
     * The mutable holders stay private; callers observe them only as read-only LiveData through
     * the getters below.
     */
    private val response= MutableLiveData<ArmadaResponse>()
    private val responseMaintenance = MutableLiveData<DefaultResponse>()
    private val isLoading = MutableLiveData<Boolean>()
    /**
     * Shared by maintenance and completeMaintenance, so it holds whatever the last of their
     * subscribe or terminate callbacks wrote.
     */
    private val isLoadingMaintenance = MutableLiveData<Boolean>()
    private val errorMsg = MutableLiveData<String>()

    /**
     * Observers that attach before any request finishes receive null first, which lets them tell
     * no result apart from a received one.
     */
    init {
        response.value= null
        responseMaintenance.value= null
    }

    override fun onCleared() {
        super.onCleared()
        try {
            // Disposing every request stops delivery to the LiveData after the ViewModel is gone.
            subscription.dispose()
        } catch (e: UninitializedPropertyAccessException) {
            // no request was ever started
        }

    }


    fun getLoading(): LiveData<Boolean> {
        return isLoading
    }

    fun getLoadingMaintenance(): LiveData<Boolean> {
        return isLoadingMaintenance
    }


    fun getError(): LiveData<String> {
        return errorMsg
    }

    fun getResponse(): LiveData<ArmadaResponse> {
        return response
    }

    fun getResponseMaintenance(): LiveData<DefaultResponse> {
        return responseMaintenance
    }

    /**
     * Call this on the main thread: doOnSubscribe runs on the subscribing thread rather than on
     * io, and setting a LiveData value from any other thread throws.
     */
    fun armada(){
        subscription = repo.armada()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoading.value = true }
            .doOnTerminate { isLoading.value =  false }
            .subscribe({

                // observeOn switches delivery to the main thread, so setting value directly is
                // allowed here.
                response.value= it

            }, {

                try {
                    // An HTTP error tries to parse its body as ErrorResponse and shows "Error
                    // <code> - <error>"; for example, a 422 whose parsed error is "x" gives "Error
                    // 422 - x". Any other throwable only gets the generic description text.
                    when (it) {
                        is retrofit2.HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                // The !! throws when the response has no error body; the catch
                                // below turns that, or any Gson failure, into the localized text
                                // that carries only the code.
                                val errorResponse: ErrorResponse? = Gson().fromJson(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${errorResponse?.error}")
                                errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"

                            } catch (e: Exception) {
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${it.message()}")
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code,it.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName,it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName,e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Follows the same flow as armada but writes responseMaintenance and isLoadingMaintenance;
     * failures still go to the errorMsg shared with armada, so errorMsg alone does not tell an
     * observer which request failed.
     */
    fun maintenance(data: Maintenance) {
        subscription = repo.maintenance(data)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoadingMaintenance.value = true }
            .doOnTerminate { isLoadingMaintenance.value =  false }
            .subscribe({

                // Sets the same holder as completeMaintenance, so observers cannot tell from this
                // LiveData which of the two calls produced the value.
                responseMaintenance.value= it

            }, {

                try {
                    when (it) {
                        is retrofit2.HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val errorResponse: ErrorResponse? = Gson().fromJson(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${errorResponse?.error}")
                                errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"

                            } catch (e: Exception) {
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${it.message()}")
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code,it.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName,it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName,e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }

    /**
     * Sends only the id; the result replaces whatever maintenance last put in responseMaintenance.
     */
    fun completeMaintenance(id: Int) {
        subscription = repo.completeMaintenance(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { isLoadingMaintenance.value = true }
            .doOnTerminate { isLoadingMaintenance.value =  false }
            .subscribe({

                responseMaintenance.value= it

            }, {

                // Error handling matches armada's: a parsed HTTP body, then the code-only text,
                // then the generic text.
                try {
                    when (it) {
                        is retrofit2.HttpException -> {
                            try {
                                val type = object : TypeToken<ErrorResponse>() {}.type
                                val errorResponse: ErrorResponse? = Gson().fromJson(it.response()?.errorBody()!!.charStream(), type)
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${errorResponse?.error}")
                                errorMsg.value = "Error ${it.code()} - ${errorResponse?.error}"

                            } catch (e: Exception) {
                                App.fLog.send(this::class.java.simpleName,"Error ${it.code()} - ${it.message()}")
                                errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_code,it.code())
                            }
                        }
                        else -> {
                            App.fLog.send(this::class.java.simpleName,it.message.toString())
                            errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                        }
                    }
                } catch (e: KotlinNullPointerException) {
                    App.fLog.send(this::class.java.simpleName,e.message.toString())
                    errorMsg.value = context?.getString(R.string.teks_terjadi_kesalahan_deskripsi)
                }

            })
    }
}

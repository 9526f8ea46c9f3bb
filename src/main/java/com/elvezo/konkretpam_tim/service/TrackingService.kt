/*
 * Runs a foreground service that, while a shared tracking flag is true, requests high-accuracy
 * location fixes and sends each one to the server through OrderRepo, tagged with the stored order
 * id. A start command posts true to the flag and promotes the service to the foreground with an
 * ongoing notification. The observer registered in onCreate turns that flag into requesting or
 * removing location updates. A stop command posts false, cancels the notification and stops the
 * service. Upload results are ignored and failures are only logged.
 */
package com.elvezo.konkretpam_tim.service

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.MutableLiveData
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Berangkat
import com.elvezo.konkretpam_tim.model.Coordinate
import com.elvezo.konkretpam_tim.network.response.ErrorResponse
import com.elvezo.konkretpam_tim.repository.OrderRepo
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Helper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class TrackingService: LifecycleService() {

    companion object{
        /**
         * Held in the companion so it outlives any one service instance and can be observed from
         * outside through isTracking(); it starts false, so no updates run before a start command.
         */
        private val isTracking: MutableLiveData<Boolean> = MutableLiveData(false)

        fun isTracking() = isTracking
    }

    private var repo : OrderRepo = OrderRepo()

    /**
     * Holds only the most recent upload's subscription, because each new fix replaces the
     * reference.
     */
    private var subscription : Disposable? = null

    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    private lateinit var baseNotificationBuilder: NotificationCompat.Builder

    private lateinit var curNotificationBuilder: NotificationCompat.Builder

    private lateinit var notificationManager: NotificationManager

    private fun postInitialValues(){
        // postValue hands the value to the main thread later, so observers see false only after
        // the current main-thread work finishes.
        isTracking.postValue(false)
    }

    override fun onCreate() {
        super.onCreate()


        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        baseNotificationBuilder = NotificationCompat.Builder(this, Config.NOTIFICATION_CHANNEL_ID)
            .setAutoCancel(false)
            .setOngoing(true)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle("Konkret Pam Tim")
            .setContentText("Sedang Tracking Lokasi Anda")
            .setContentIntent(getDetailOrderActivityPendingIntent())

        curNotificationBuilder = baseNotificationBuilder

        fusedLocationProviderClient = FusedLocationProviderClient(this)

        // The observer is tied to this service's lifecycle and is removed when the service is
        // destroyed; true requests location updates and false removes them.
        isTracking.observe(this) {
            updateLocationTracking(it)
        }
    }

    private fun startForegroundService(){

        // Because this is posted rather than set, location updates begin after this method
        // returns, once the observer runs.
        isTracking.postValue(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Notification channels exist only on API 26 and later, and the channel must be
            // created before startForeground posts to NOTIFICATION_CHANNEL_ID. Creating an existing
            // channel again has no effect, so repeated starts are harmless.
            createNotificationChannel(notificationManager)
        }

        // NOTIFICATION_ID must match the id passed to cancel in killService. The same id
        // makes a repeated start command replace this notification instead of adding a second one.
        startForeground(Config.NOTIFICATION_ID, baseNotificationBuilder.build())
    }

    private fun createNotificationChannel(notificationManager: NotificationManager) {
        val channel = NotificationChannel(
            Config.NOTIFICATION_CHANNEL_ID, Config.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The LifecycleService implementation must run so lifecycle events reach the isTracking
        // observer.
        super.onStartCommand(intent, flags, startId)

        intent?.let {
            when(it.action) {
                Config.ACTION_START_OR_RESUME_SERVICE -> {
                    Helper.log("service","jalan")
                    startForegroundService()
                }
                Config.ACTION_PAUSE_SERVICE -> {
                }
                Config.ACTION_STOP_SERVICE -> {
                    killService()
                }
            }
        }

        // If the system kills the process, the service is not recreated until another start
        // command arrives.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        postInitialValues()
        // Updates are removed directly here because the false posted just above arrives only after
        // the lifecycle is destroyed and the observer is gone.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        super.onDestroy()
    }

    /**
     * Steps run in this order: clear the flag, drop the notification, leave the foreground, then
     * stopSelf, which leads to onDestroy.
     */
    private fun killService() {
        postInitialValues()
        notificationManager.cancel(Config.NOTIFICATION_ID)
        stopForeground(true)
        stopSelf()
    }

    @SuppressLint("MissingPermission")
    private fun updateLocationTracking(isTracking: Boolean) {

        if (isTracking) {
            val request = LocationRequest().apply {
                // With both intervals at 15000 ms, fixes arrive no more often than every 15
                // seconds, even when other apps request faster updates; smallestDisplacement of 2
                // m skips fixes that moved less than that.
                interval = 15000L
                fastestInterval = 15000L
                priority = LocationRequest.PRIORITY_HIGH_ACCURACY

                smallestDisplacement = 2.0F
            }

                // Delivering on the main looper keeps onLocationResult on the main thread, the
                // same thread that reads the LiveData value and starts uploads.
                fusedLocationProviderClient.requestLocationUpdates(
                    request,
                    locationCallback,
                    Looper.getMainLooper()
                )
        } else {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        }
    }

    val locationCallback = object : LocationCallback() {
        override fun onLocationResult(result: LocationResult?) {
            super.onLocationResult(result)
            // Rechecked because callbacks already queued can arrive after the flag turns false but
            // before updates are removed.
            if (isTracking.value == true) {

                result?.let {

                    val lokasi = Coordinate()

                    // Only the newest fix in the batch is sent; any earlier locations in the
                    // result are dropped.
                    lokasi.latitude = result.lastLocation!!.latitude

                    lokasi.longitude = result.lastLocation.longitude

                    updateLokasi(lokasi)
                }
            }
        }
    }

    /**
     * The order id is read from preferences on every fix, so a changed order id applies from the
     * next upload.
     */
    private fun updateLokasi(lokasi: Coordinate) {

        val berangkat = Berangkat()

        berangkat.coordinate = lokasi

        berangkat.booking_id = App.pref.getOrderId()

        // Role "2" uses the operator endpoint and role "3" the regular one; any other role sends
        // nothing for this fix.
        if (App.role == "2"){
            subscription = repo.updateTrackingOperator(berangkat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {

                    },
                    { error ->
                        try{
                            // For an HTTP error, the body is parsed as ErrorResponse so the log
                            // shows the status code with its error field, for example "Error 404 -
                            // " followed by that field; if parsing throws, including on a missing
                            // body, the status message is logged instead.
                            if(error is HttpException){
                                try{
                                    val type = object : TypeToken<ErrorResponse>(){}.type
                                    val res = Gson().fromJson<ErrorResponse>(error.response()?.errorBody()!!.charStream(), type)

                                    App.fLog.send(this::class.java.getSimpleName(), "Error ${error.code()} - ${res?.error}")

                                }catch (e : Exception){
                                    App.fLog.send(this::class.java.getSimpleName(), "Error ${error.code()} - ${error.message()}")
                                }
                            }else{
                                // Errors that are not HTTP errors, such as network failures, log
                                // only their message.
                                App.fLog.send(this::class.java.getSimpleName(),error.message.toString())
                            }
                        }catch (exception : kotlin.KotlinNullPointerException){
                            App.fLog.send(this::class.java.getSimpleName(),exception.message.toString())
                        }
                    })
        }else if (App.role == "3"){
            // Same request and error logging as the operator branch, sent through updateTracking
            // instead.
            subscription = repo.updateTracking(berangkat)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {

                    },
                    { error ->
                        try{
                            if(error is HttpException){
                                try{
                                    val type = object : TypeToken<ErrorResponse>(){}.type
                                    val res = Gson().fromJson<ErrorResponse>(error.response()?.errorBody()!!.charStream(), type)

                                    App.fLog.send(this::class.java.getSimpleName(), "Error ${error.code()} - ${res?.error}")

                                }catch (e : Exception){
                                    App.fLog.send(this::class.java.getSimpleName(), "Error ${error.code()} - ${error.message()}")
                                }
                            }else{
                                App.fLog.send(this::class.java.getSimpleName(),error.message.toString())
                            }
                        }catch (exception : kotlin.KotlinNullPointerException){
                            App.fLog.send(this::class.java.getSimpleName(),exception.message.toString())
                        }
                    })
        }
    }

    /**
     * The order id extra is read once, when onCreate builds the notification, so tapping it opens
     * the order stored at that time; request code 0 with FLAG_UPDATE_CURRENT reuses one
     * PendingIntent and refreshes its extras, and from API 31 the platform requires a mutability
     * flag, which FLAG_IMMUTABLE supplies.
     */
    private fun getDetailOrderActivityPendingIntent() = PendingIntent.getActivity(this, 0, Intent(this, DetailOrderActivity::class.java).apply {
        putExtra(Config.extra_id, App.pref.getOrderId())
    }, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT)
}

/*
 * Sets up process-wide state when the application starts: Firebase and Crashlytics are started,
 * the saved user, setting, token and role are loaded from SharedPref into companion fields, the
 * image directory is prepared and a notification channel is registered. Other code reads these
 * companion fields directly, so they hold the stored values only after onCreate has run, and the
 * lateinit ones throw if read before it.
 */
package com.elvezo.konkretpam_tim.app

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import android.os.Environment
import android.os.StrictMode
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.model.Setting
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.FirebaseSend
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.HelperToast
import com.elvezo.konkretpam_tim.utilities.SharedPref
import com.elvezo.konkretpam_tim.utilities.Validasi
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class App : Application() {
    /**
     * Resets only the in-memory token; the value kept in SharedPref and the other companion fields
     * stay as they are.
     */
    fun clearAppData() {
        token = ""
    }

    override fun onCreate() {
        super.onCreate()
        // Without a content provider run (as under Robolectric) nothing else initialises Firebase.
        FirebaseApp.initializeApp(this)
        FirebaseCrashlytics.getInstance()

        pref = SharedPref(this)
        // Falls back to an empty User when nothing is stored, so user is always assigned once
        // onCreate finishes.
        App.user = pref.getUser() ?: User()
        setting = pref.getSetting() ?: Setting()
        token = pref.getTokens()
        role = pref.getRole()
        // Installs a VM policy built with no checks enabled, so no VM-policy violations are
        // reported for this process.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        fLog = FirebaseSend(this)
        // From API 29 the image directory is switched to the public Documents folder; on older
        // versions the path already held in Config.DIRECTORY_IMAGE is kept. In both cases mkdirs
        // also creates missing parent folders, and its result is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Config.DIRECTORY_IMAGE =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                    .toString()
            val file = File(Config.DIRECTORY_IMAGE)
            if (!file.isDirectory) file.mkdirs()
        } else {
            val file = File(Config.DIRECTORY_IMAGE)
            if (!file.isDirectory) file.mkdirs()
        }
        createNotificationChannel()
    }

    private fun createNotificationChannel() { // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.notification_channel_id)
            val notificationManager =
                getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            val channel = NotificationChannel(channelId, "Notification Channel", NotificationManager.IMPORTANCE_HIGH)
            channel.enableLights(true)
            channel.lockscreenVisibility =
                Notification.VISIBILITY_PUBLIC
            channel.enableVibration(true)
            notificationManager.createNotificationChannel(channel)
        }
    }

    companion object {
        lateinit var pref: SharedPref
        lateinit var user: User
        lateinit var setting: Setting
        var status_popup: Boolean = false
        /**
         * Formatted once, when the companion is first loaded, so it keeps that day's date in the
         * yyyy-MM-dd pattern for the whole life of the process.
         */
        val curdate = SimpleDateFormat("yyyy-MM-dd", Locale("ID")).format(Date())

        var validasi = Validasi()
        var helper = Helper
        var toast: HelperToast = HelperToast()
        var token: String = ""
        var role: String = ""

        lateinit var fLog: FirebaseSend
    }
}

/*
 * Writes an error log entry to Firebase Realtime Database. Send fills a new ErrorModel with the
 * app version, device, location, message, user and time. It stores the entry at
 * log/<date>/<time>-<lokasi>. A second write to the same key replaces the first, and any
 * DatabaseException is swallowed.
 */
package com.elvezo.konkretpam_tim.utilities

import android.content.Context
import android.os.Build
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.ErrorModel
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import java.lang.reflect.Modifier

class FirebaseSend(val context: Context)  {

    private var error : ErrorModel = ErrorModel()

    fun send(lokasi:String,pesan:String) {
        Helper.log("Fsend-$lokasi",pesan)
        try {
            // The database is assigned here, so the lateinit field is set by the first send.
            database = FirebaseDatabase.getInstance("https://sample-project-rtdb.example").reference
            Helper.log(lokasi,pesan)
            error = ErrorModel()
            error.appversi = Helper.getAppVersion(context)
            error.device = "ANDROID - $deviceName"
            error.lokasi = lokasi
            error.pesan = pesan
            error.id = App.user.id
            error.nama = App.user.name
            error.waktu = Helper.getCurrentDateTime()
            database.child("log").child(Helper.getCurrentDateNoDay()).child(Helper.getCurrentTime()+"-"+lokasi).setValue(error)
        } catch (e: DatabaseException) {
        }
    }

    val deviceName: String
        get() {
            // Reflection over VERSION_CODES fields, which come in declaration order, so if several
            // constants share this SDK level the first one wins.
            val field = Build.VERSION_CODES::class.java.fields
            // The VERSION_CODES constant whose value is this SDK level; empty when none matches.
            val version = field.firstOrNull { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }?.name ?: ""

            return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " - "+version
        }

    lateinit var database : DatabaseReference


}

/*
 * App-wide constants: backend URLs, intent extra keys, tracking service actions and notification
 * IDs, and a map type enum, plus a random ID generator.
 */
package com.elvezo.konkretpam_tim.utilities

import android.os.Environment
import java.io.Serializable

object Config {

    init {
        if (!Validasi().isRelease()){
            Validasi().isPublicTest
        }
    }

    //API KEY
    const val API = "x-api-key:YOUR_API_KEY"

    private const val sandbox_base_url = "https://api-server.example/"
    private const val public_base_url = "https://api-server.example/"

    /**
     * The backend, from the system property konkretpam.base_url when set (tests and the start
     * point it at the local backend replacement).
     */
    var BASE_URL = System.getProperty("konkretpam.base_url") ?: "https://api-server.example/"


    /**
     * Built once when the object initialises, so reassigning BASE_URL afterwards leaves BASE_API
     * pointing at the old base.
     */
    val BASE_API = "${BASE_URL}api/v1/"

    /**
     * Builds a 7-character string: Math.random() in [0,1) times 62, floored, gives an index from 0
     * to 61 into the alphabet, for example 0.5 gives 31, which is 'v'.
     */
    fun getrandom (): String {
        var str: String = ""
        var i = 0
        while (i < 7) {
            str += "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".get(
                Math.floor(
                    Math
                        .random() * 62
                ).toInt()
            )
            i++
        }
        return str
    }

    val PUSH_NOTIFICATION = "PUSH_NOTIFICATION"
    /**
     * Keys that Go.move uses for the intent extras it sets.
     */
    val extra_model = "extraModel"
    val extra_type = "extraType"
    val extra_other = "extraOther"
    val extra_url = "extraUrl"
    val extra_list = "extraList"
    val extra_id = "extraID"
    val extra_bool = "extraBool"
    /**
     * Read from external storage once, when the object initialises.
     */
    var DIRECTORY_IMAGE = Environment.getExternalStorageDirectory().toString() + "/KONKRET PAM/images/"

    //Tracking
    const val ACTION_START_OR_RESUME_SERVICE = "ACTION_START_OR_RESUME_SERVICE"
    const val ACTION_PAUSE_SERVICE = "ACTION_PAUSE_SERVICE"
    const val ACTION_STOP_SERVICE = "ACTION_STOP_SERVICE"

    const val NOTIFICATION_CHANNEL_ID = "tracking_channel"
    const val NOTIFICATION_CHANNEL_NAME = "Tracking"
    const val NOTIFICATION_ID = 1
    //End Tracking

    enum class MapType : Serializable {
        NORMAL, HYBRID, SATELLITE, TERRAIN, NONE
    }

}

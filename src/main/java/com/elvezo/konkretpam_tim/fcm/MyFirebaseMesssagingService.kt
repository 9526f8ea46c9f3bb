/*
 * Handles Firebase Cloud Messaging events. A refreshed registration token is saved to SharedPref.
 * Each incoming message is rebroadcast inside the app through LocalBroadcastManager, and a message
 * that also has a notification part is shown as a system notification. The message's data map
 * drives both paths: payload and type go into the broadcast, while type, reference_id and title
 * set the notification's text and the screen that opens when it is tapped.
 */
package com.elvezo.konkretpam_tim.fcm

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.SharedPref
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException

class MyFirebaseMesssagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        val pref = SharedPref(this)
        // An empty token is not written, so the previously saved value stays.
        if (token.isNotEmpty()) {
            pref.setString(pref.getFcmTokenKey(), token)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Helper.log("NOTIF", "remoteMessage.data :" + remoteMessage.data)
        Helper.log("NOTIF", "remoteMessage.data :" + remoteMessage.data["payload"])
        Helper.log("NOTIF", "remoteMessage.type :" + remoteMessage.data["type"])
        Helper.log("NOTIF", "remoteMessage.data :" + remoteMessage.notification)
        Helper.log("NOTIF", "remoteMessage.data :" + remoteMessage.notification?.body)
        try {
            // Sent for every message, including data-only ones; receivers registered for
            // Config.PUSH_NOTIFICATION get null extras when the data map lacks payload or type.
            val intent = Intent(Config.PUSH_NOTIFICATION)
            intent.putExtra("payload", remoteMessage.data["payload"])
            intent.putExtra("type", remoteMessage.data["type"])
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } catch (e: JSONException) {
            Helper.log("FIREBASE", e.message.toString())
        }

        // Check if message contains a notification payload.
        if (remoteMessage.notification != null) {
            try {
                // The body becomes an empty string when the notification has none, and the title
                // falls back to the app name when the data map has no title.
                sendNotification(
                    remoteMessage.notification?.body.orEmpty(),
                    remoteMessage.data["type"],
                    remoteMessage.data["reference_id"],
                    remoteMessage.data["title"] ?: getString(R.string.app_name)
                )
            } catch (e: NullPointerException) {
            }
        }
    }

    private fun sendNotification(
        messageBody: String,
        type: String?,
        reference_id: String?,
        title: String = getString(R.string.app_name)
    ) {
        val channelId = getString(R.string.default_notification_channel_id)
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_logo)
            .setContentTitle(title)
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setCategory(NotificationCompat.CATEGORY_EVENT)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
        val intentLogin = Intent(this, MainActivity::class.java)
        intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        var intent: Intent
        // Chooses the screen a tap opens; for example, type "Booking" with reference_id "17" opens
        // DetailOrderActivity with Config.extra_id set to "17", while an unknown or null type
        // opens MainActivity without extras.
        when (type) {
            "Booking" -> {
                intent = Intent(this, DetailOrderActivity::class.java)
                intent.putExtra(Config.extra_id, reference_id)
            }

            "PointHistory" -> {
                intent = Intent(this, MainActivity::class.java)
                intent.putExtra(Config.extra_bool, true)
            }

            else -> {
                intent = Intent(this, MainActivity::class.java)
            }
        }

        // FLAG_IMMUTABLE exists from API 23, so it is added only on those versions.
        val fg = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
        } else {
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_CANCEL_CURRENT
        }
        // Request code 0 is reused for every notification, and with FLAG_ONE_SHOT the intent can
        // fire only once; FLAG_CANCEL_CURRENT drops a pending intent still held for the same target,
        // so this message's extras (reference_id, the points flag) are the ones sent.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, fg)
        notificationBuilder.setContentIntent(pendingIntent)
        val notificationManager =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Every notification is posted with the same id, 0, so each new one replaces the one
        // already shown.
        notificationManager.notify(0, notificationBuilder.build())
    }
}

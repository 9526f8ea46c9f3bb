/*
 * Tests of MyFirebaseMesssagingService: token storage, in-app broadcast of messages, the posted
 * notification and where tapping it leads. service sets up the service and registers a
 * LocalBroadcastManager receiver for Config.PUSH_NOTIFICATION that adds every broadcast intent to
 * received. push builds a RemoteMessage with a notification part and data keys, and tapped reads
 * the intent saved in the content intent of notification 0. Tests compare that intent's component
 * and extras for each message type.
 */
package com.elvezo.konkretpam_tim

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.fcm.MyFirebaseMesssagingService
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Push: token stored; a message is broadcast in the app and posted with a tap routed by its type. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    /**
     * Getters, so every use asks for the current application and its NotificationManager.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val notifications get() = app.getSystemService(NotificationManager::class.java)
    private val received = mutableListOf<Intent>()

    /**
     * Each call registers another receiver, so each test calls it once to get one recorded intent
     * per message.
     */
    private fun service() = Robolectric.setupService(MyFirebaseMesssagingService::class.java).also {
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { received += intent }
        }, IntentFilter(Config.PUSH_NOTIFICATION))
    }

    /** A message with a notification part, as FCM hands it over, plus its data. */
    private fun push(type: String?, ref: String, title: String = "Judul", body: String = "Isi") = RemoteMessage(Bundle().apply {
        putString("gcm.n.e", "1"); putString("gcm.n.body", body); putString("title", title)
        // payload is JSON whose id equals ref; a null type is stored as given.
        putString("type", type); putString("reference_id", ref); putString("payload", "{\"id\":$ref}")
    })

    /** The intent the posted notification's tap starts. */
    private fun tapped(): Intent = shadowOf(shadowOf(notifications).getNotification(0).contentIntent).savedIntent

    @Test
    fun newTokenIsStoredAndAMessageIsBroadcastAndPostedOnTheAppChannelOpeningItsOrder() {
        val service = service()
        service.onNewToken("fcm-token-baru")
        // The empty token must be ignored, leaving the first one stored.
        service.onNewToken("")
        assertEquals("fcm-token-baru", App.pref.getFCMToken())

        service.onMessageReceived(push("Booking", "2", "Siap pickup", "Booking KP-2407-0002 menunggu pickup."))
        TestSupport.idleFor(100)
        // Exactly one broadcast arrives, carrying the message's type and payload unchanged.
        assertEquals(listOf("Booking", "{\"id\":2}"), listOf("type", "payload").map { received.single().getStringExtra(it) })
        val posted = shadowOf(notifications).getNotification(0)
        assertEquals(app.getString(R.string.notification_channel_id), posted.channelId)
        // The channel named by notification_channel_id must exist as well as be used.
        assertNotNull(notifications.getNotificationChannel(posted.channelId))
        assertEquals("Siap pickup", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Booking KP-2407-0002 menunggu pickup.", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A Booking message opens DetailOrderActivity with its reference_id as extra_id.
        assertEquals(DetailOrderActivity::class.java.name to "2", tapped().component?.className to tapped().getStringExtra(Config.extra_id))
    }

    @Test
    fun eachPostedNotificationRoutesByItsOwnTypeAndDataOnlyMessagesAreOnlyBroadcast() {
        val service = service()
        service.onMessageReceived(push("Booking", "2"))
        service.onMessageReceived(push("Booking", "5"))
        // Every message is posted as notification 0, so the second Booking replaces the first and
        // its tap carries "5".
        assertEquals("5", tapped().getStringExtra(Config.extra_id))
        service.onMessageReceived(push("PointHistory", "16"))
        // PointHistory opens MainActivity with extra_bool true, while "Info" and a missing type
        // open it with false.
        assertEquals(MainActivity::class.java.name to true, tapped().component?.className to tapped().getBooleanExtra(Config.extra_bool, false))
        for (other in listOf("Info", null)) {
            service.onMessageReceived(push(other, "0"))
            assertEquals(MainActivity::class.java.name to false, tapped().component?.className to tapped().getBooleanExtra(Config.extra_bool, false))
        }
        // After five messages only one notification remains, as each one replaced the last.
        assertEquals(1, shadowOf(notifications).size())

        // without a notification part the message only reaches the app's listeners
        notifications.cancelAll()
        TestSupport.idleFor(100)
        received.clear()
        // The Builder message has data but no notification part, so it must only be broadcast and
        // never posted.
        service.onMessageReceived(RemoteMessage.Builder("x").addData("type", "PointHistory").addData("reference_id", "16").build())
        TestSupport.idleFor(100)
        assertEquals("PointHistory", received.single().getStringExtra("type"))
        assertNull(shadowOf(notifications).getNotification(0))
    }
}

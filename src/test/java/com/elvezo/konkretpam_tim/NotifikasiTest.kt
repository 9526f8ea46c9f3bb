/*
 * Tests the notification list screen against the test backend. Each test writes a user's session
 * straight into App.pref from a UserRepo login and opens NotifikasiActivity. It finds rows by
 * notification id, using the order of the server's current list. Taps are checked through the
 * started intent, the title colour, the badge count in App.pref.getNotif() and the server's
 * is_seen flag. Other tests cover read-all and an empty list on two more users, build the detail
 * screen from a tapped row's intent, and call the adapter directly to check view reuse.
 */
package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.elvezo.konkretpam_tim.adapter.NotifikasiAdapter
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Notifikasi
import com.elvezo.konkretpam_tim.model.Payload
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.network.response.LoginResponse
import com.elvezo.konkretpam_tim.repository.NotifikasiRepo
import com.elvezo.konkretpam_tim.repository.UserRepo
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.detailNotifikasi.DetailNotifikasiActivity
import com.elvezo.konkretpam_tim.ui.activity.notifikasi.NotifikasiActivity
import com.elvezo.konkretpam_tim.ui.activity.notifikasi.NotifikasiCallback
import com.elvezo.konkretpam_tim.utilities.Config
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Notification list (tap: mark read, badge count, routing by type; read all; empty list) and detail. */
@RunWith(RobolectricTestRunner::class)
class NotifikasiTest {

    /**
     * Stores the response's token, user, role_id as a string, the login flag and setPertama(false)
     * in one go.
     */
    private fun session(r: LoginResponse) = with(App.pref) {
        setToken(r.data.token); setUser(r.data.user); setRole(r.data.user.role_id.toString()); setLoginStatus(true); setPertama(false)
    }

    /**
     * Starts the backend, blocks on the first response of UserRepo().imeiCheck with the device,
     * the phone and an empty third argument, and saves it as the session.
     */
    private fun login(phone: String, device: String) = TestBackend.start().let { session(UserRepo().imeiCheck(device, phone, "").blockingFirst()) }

    /** The user's notifications as the server holds them now, in the list's order. */
    private fun server() = NotifikasiRepo().listNotif().blockingFirst().data.notifications

    /**
     * Waiting for the shimmer to be hidden is how the tests know the first load has finished.
     */
    private fun open(intent: Intent = Intent()) = Robolectric.buildActivity(NotifikasiActivity::class.java, intent).setup().visible().get()
        .also { list -> TestSupport.waitUntil { list.findViewById<View>(R.id.shimmer).visibility == View.GONE } }

    /**
     * The adapter position is taken from the server list, which assumes the list shows the same
     * order. Scrolling there first lets RecyclerView bind the row; otherwise
     * findViewHolderForAdapterPosition can return null and !! throws.
     */
    private fun row(list: Activity, id: Int): View {
        val rv = list.findViewById<RecyclerView>(R.id.rv_notif)
        val pos = server().indexOfFirst { it.id == id }
        rv.scrollToPosition(pos)
        TestSupport.idleFor(100)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    private fun titleColour(list: Activity, id: Int) = row(list, id).findViewById<TextView>(R.id.tv_judul).currentTextColor

    /**
     * Clicks the row's div_main and returns whatever activity that click started.
     */
    private fun tap(list: Activity, id: Int): Intent =
        row(list, id).findViewById<View>(R.id.div_main).performClick().let { shadowOf(list).nextStartedActivity }

    @Test
    fun bellOpensListWhereTapsMarkReadLowerTheBadgeAndRouteByType() {
        login("+6281234567801", "device-op-1")
        // The unread count is read from the server before main opens, as the value the badge
        // should reach.
        val unread = server().count { !it.is_seen }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        // Waits until main has loaded the count into App.pref and shown the badge view.
        TestSupport.waitUntil { App.pref.getNotif() == unread && main.findViewById<View>(R.id.view_notif).visibility == View.VISIBLE }
        main.findViewById<View>(R.id.iv_notif).performClick()
        val list = open(shadowOf(main).nextStartedActivity.also { assertEquals(NotifikasiActivity::class.java.name, it.component?.className) })
        val primary = ContextCompat.getColor(list, R.color.colorPrimary)
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.btn_read_all).visibility)
        // An unread title is white and a read one is colorPrimary; notification 3 starts unread
        // and 2 starts read.
        assertEquals(ContextCompat.getColor(list, R.color.white), titleColour(list, 3))
        assertEquals(primary, titleColour(list, 2))

        // read Booking #2: the order of its payload; badge untouched
        val order = tap(list, 2)
        assertEquals(DetailOrderActivity::class.java.name to "2", order.component?.className to order.getStringExtra(Config.extra_id))
        // Tapping an already read notification must leave the badge count unchanged.
        assertEquals(unread, App.pref.getNotif())

        // unread PointHistory #3: read on screen and server, badge lowered once, main on points
        val points = tap(list, 3)
        assertEquals(MainActivity::class.java.name to true, points.component?.className to points.getBooleanExtra(Config.extra_bool, false))
        // The badge drops by exactly one and the row recolours at once, before the server confirms
        // the read.
        assertEquals(unread - 1, App.pref.getNotif())
        assertEquals(primary, titleColour(list, 3))
        TestSupport.waitUntil { server().first { it.id == 3 }.is_seen }
        assertEquals(unread - 1, server().count { !it.is_seen })
        // A second tap on the now read #3 must not lower the badge again.
        tap(list, 3)
        assertEquals(unread - 1, App.pref.getNotif())
    }

    @Test
    fun readAllMarksEveryOneReadAndHidesItselfAndAnEmptyListShowsItsMessage() {
        login("+6281234567803", "device-drv-1")
        // Seeds the badge from the server's unread count, because this test opens the list without
        // MainActivity.
        App.pref.setNotif(server().count { !it.is_seen })
        val list = open()
        val readAll = list.findViewById<View>(R.id.btn_read_all)
        assertEquals(View.VISIBLE, readAll.visibility)
        readAll.performClick()
        assertEquals(View.GONE, readAll.visibility)
        assertEquals(0, App.pref.getNotif())
        // Every row turns to the read colour right after the click, checked by id in server order.
        server().forEach { assertEquals(ContextCompat.getColor(list, R.color.colorPrimary), titleColour(list, it.id)) }
        // Waits for both the server to hold every notification as read and any refresh to end, so
        // the button must stay hidden after the reload as well.
        TestSupport.waitUntil { server().all { it.is_seen } && !list.findViewById<androidx.swiperefreshlayout.widget.SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing }
        assertEquals(View.GONE, readAll.visibility)

        // Switches the session to a user logged in by email whose notification list is empty.
        session(UserRepo().loginByEmail(User().apply { email = "agus.wijaya@konkretpam.test" }).blockingFirst())
        val empty = open()
        assertEquals(View.VISIBLE, empty.findViewById<View>(R.id.div_empty).visibility)
        assertEquals(list.getString(R.string.teks_notifiaksi_kosong), empty.findViewById<TextView>(R.id.tv_pesan_error).text)
        assertEquals(View.GONE, empty.findViewById<View>(R.id.btn_read_all).visibility)
    }

    @Test
    fun detailShowsTitleDateBodyAndImageOfTheTappedNotification() {
        login("+6281234567801", "device-op-1")
        // Opens the list and taps notification 4, returning the detail intent.
        val intent = tap(open(), 4)
        assertEquals(DetailNotifikasiActivity::class.java.name, intent.component?.className)
        val detail = Robolectric.buildActivity(DetailNotifikasiActivity::class.java, intent).setup().visible().get()
        // The date line puts the time before the day, month and year.
        assertEquals(listOf("Perawatan armada", "08:00 01 Jul 2024", "Jadwalkan perawatan rutin concrete pump setiap 3 bulan."),
            listOf(R.id.tv_title, R.id.tv_tanggal, R.id.tv__caption).map { detail.findViewById<TextView>(it).text.toString() })
        // A non-null drawable shows the payload image was loaded into the thumbnail.
        assertNotNull(detail.findViewById<ImageView>(R.id.iv_thumb).drawable)
    }

    @Test
    fun aRowReusedForANotificationWithoutPayloadHidesTheImageCard() {
        // The first item has a payload with an image and the second has no payload at all.
        val list = arrayListOf(Notifikasi().apply { payload = Payload().apply { image = "img/a.png" } }, Notifikasi())
        val adapter = NotifikasiAdapter(list, object : NotifikasiCallback {})
        // The parent FrameLayout uses a context themed with Theme_TimKonkretPam, so the row is
        // inflated under the app's theme.
        val holder = adapter.onCreateViewHolder(FrameLayout(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_TimKonkretPam)), 0)
        adapter.onBindViewHolder(holder, 0)
        assertEquals(View.VISIBLE, holder.item.cardImage.visibility)
        // Binding the same holder to the second item checks that the card is set back to GONE
        // rather than left VISIBLE from the first bind.
        adapter.onBindViewHolder(holder, 1)
        assertEquals(View.GONE, holder.item.cardImage.visibility)
    }
}

/*
 * Checks the home screen for each crew role against a local backend, taking expected values from
 * the seed file and from what the backend serves at run time. Each test logs in by storing a
 * backend login answer, opens MainActivity, finds the home fragment's view, and waits for its
 * loading placeholder to clear. Helpers refresh by calling SwipeRefreshLayout's private listener
 * and compare a card or row with the backend's current status for its booking. Other tests cover
 * paging by scrolling a laid-out NestedScrollView to its end, and a forced update driven by
 * changing the backend's seed setting through reflection and restoring it afterwards.
 */
package com.elvezo.konkretpam_tim

import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.repository.*
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.notifikasi.NotifikasiActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.google.gson.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Home: ongoing card and history per role, badge, refresh, paging, forced update, taps. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * JUnit 4 creates a new instance for each test method, so each test starts its own backend.
     */
    private val backend = TestBackend.start()
    /**
     * The path is relative to the working directory; bookings are keyed by id so assertions can
     * look up a booking's project, work date and coordinates.
     */
    private val seed = Gson().fromJson(File("stubs/backend/seed.json").readText(), JsonObject::class.java)
        .getAsJsonArray("bookings").associate { it.asJsonObject["id"].asInt to it.asJsonObject }

    private fun login(device: String, phone: String) {
        val data = UserRepo().imeiCheck(device, phone, "").blockingFirst().data
        App.pref.setToken(data.token); App.pref.setUser(data.user); App.pref.setRole(data.user.role_id.toString())
        App.pref.setLoginStatus(true); App.pref.setPertama(false)
    }

    private fun openHome(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The home screen is the fragment in R.id.container; its view exists once setup() has run.
        val home = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        TestSupport.waitUntil { home.findViewById<View>(R.id.shimmer).visibility == View.GONE }
        // Cleared so later nextStartedActivity reads see only intents from the test's taps.
        shadowOf(main).clearNextStartedActivities()
        return main to home
    }

    private fun refresh(home: View) {
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipe)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Checking isRefreshing right after the call shows that a load actually began; the wait
        // then lets it finish.
        assertTrue(swipe.isRefreshing)
        TestSupport.waitUntil { !swipe.isRefreshing }
    }

    /** A card or row shows the booking's project, its 24-hour work time, and its status label and colour as the backend has it now. */
    private fun assertOrder(id: Int, card: View) {
        // Status is read from the backend at assertion time. WAITING_PAYMENT and COMPLETED both
        // map to "Selesai", and any status not listed, such as a cancelled one, expects
        // "Dibatalkan" in red.
        val (text, color) = when (backend.state().bookingStatus(id)) {
            "CONFIRMED" -> "Disetujui Customer" to R.color.colorAccent
            "WAITING_PICKUP" -> "Menunggu Pickup" to R.color.colorAccent
            "DEPARTURED" -> "Menuju Lokasi" to R.color.colorAccent2
            "ARRIVED_DESTINATION" -> "Sampai Lokasi" to R.color.colorAccent2
            "COMPLETED_WORK" -> "Pekerjaan Selesai" to R.color.colorAccent2
            "WAITING_PAYMENT", "COMPLETED" -> "Selesai" to R.color.colorPrimary
            else -> "Dibatalkan" to R.color.red
        }
        assertEquals(seed[id]!!["project"].asString, card.findViewById<TextView>(R.id.tv_name).text.toString())
        // "22-07-2024 15:30" is shown as "22 Juli 2024 15:30 " (every seed date is in July; #1 at 15:30, #3 at 12:30)
        val date = seed[id]!!["work_date"].asString.let { "${it.take(2)} Juli ${it.drop(6)} " }
        assertEquals(date, card.findViewById<TextView>(R.id.tv_tanggal).text.toString())
        assertEquals("booking $id", text, card.findViewById<TextView>(R.id.tv_status).text.toString())
        // Compares resolved colour ints, because the card holds a colour state list and not a
        // resource id.
        assertEquals(ContextCompat.getColor(card.context, color), card.findViewById<CardView>(R.id.cv_status).cardBackgroundColor.defaultColor)
    }

    @Test
    fun homeShowsOngoingAndHistoryPerRoleBadgeRefreshAndTaps() {
        // Phone suffixes 01, 03 and 05 are the seeded operator, driver and helper, each with their
        // own device.
        for ((phone, device) in listOf("01" to "device-op-1", "03" to "device-drv-1", "05" to "device-hlp-1")) {
            login(device, "+62812345678$phone")
            // what the role's endpoint serves now (other tests move bookings and edit crews)
            val page = HomeRepo().let { if (phone == "01") it.listBooking(1) else if (phone == "03") it.listBookingDriver(1) else it.listBookingHelper(1) }.blockingFirst().data
            val history = page.bookings.data.map { it.id }
            val unread = page.unread_notification
            // The stored badge count is set to the opposite of the page (0 when unread is at least
            // 1, else 3), and the order id to "-1", so later reads prove the home screen overwrote
            // both.
            App.pref.setNotif(if (unread >= 1) 0 else 3); App.pref.setOrderId("-1")
            val (main, home) = openHome()
            val ongoing = App.pref.getOrderId().toInt()
            // The home screen stores the ongoing booking's id, which must match what the endpoint
            // served.
            assertEquals(page.ongoing!!.id, ongoing)
            val card = home.findViewById<View>(R.id.div_ongoing)
            assertOrder(ongoing, card)
            val rv = home.findViewById<RecyclerView>(R.id.rv_data)
            // Laid out at 480 px wide with unbounded height so every history row has a view
            // holder.
            rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED))
            rv.layout(0, 0, 480, rv.measuredHeight)
            val rows = (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
            assertEquals(history.size, rows.size)
            history.zip(rows).forEach { (id, row) -> assertOrder(id, row) }
            // the badge, shown from the opposite stored count, follows the loaded unread count
            assertEquals(unread, App.pref.getNotif())
            assertEquals(if (unread >= 1) View.VISIBLE else View.GONE, home.findViewById<View>(R.id.view_notif).visibility)
            // Refresh, taps and navigation are checked only for the operator.
            if (phone != "01") continue

            // pull to refresh loads again and stores the ongoing order anew
            App.pref.setOrderId("-1")
            refresh(home)
            assertEquals("$ongoing", App.pref.getOrderId())
            home.findViewById<View>(R.id.iv_notif).performClick()
            assertEquals(NotifikasiActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
            // Both the ongoing card and the first history row open DetailOrderActivity with their
            // booking id as a string extra.
            for ((view, id) in listOf(card to ongoing, rows[0].findViewById<View>(R.id.div_main) to history[0])) {
                view.performClick()
                shadowOf(main).nextStartedActivity.let { assertEquals(DetailOrderActivity::class.java.name to "$id", it.component?.className to it.getStringExtra(Config.extra_id)) }
            }
            home.findViewById<View>(R.id.div_lokasi).performClick()
            // Navigation uses the ongoing booking's seeded coordinates.
            val at = seed[ongoing]!!["booking_address"].asJsonObject["coordinate"].asJsonObject
            assertEquals("google.navigation:q=${at["latitude"].asDouble},${at["longitude"].asDouble}", shadowOf(main).nextStartedActivity.data.toString())
        }
    }

    @Test
    fun scrollingToTheEndLoadsNextPagesStopsAtAnEmptyOneAndRestartsAfterRefresh() {
        login("device-op-1", "+6281234567801")
        val (_, home) = openHome()
        val scroll = home.findViewById<NestedScrollView>(R.id.scroll)
        val rv = home.findViewById<RecyclerView>(R.id.rv_data)
        val bottom = home.findViewById<View>(R.id.shimmer_bottom)
        fun toEnd() {
            // Scrolling back to the top first makes each call a fresh move to the end, so the
            // end-of-list listener fires again.
            scroll.scrollTo(0, 0)
            scroll.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(300, EXACTLY))
            scroll.layout(0, 0, 480, 300)
            // Scrolls by the content height minus the 300 px viewport, which is the bottom edge.
            scroll.scrollTo(0, scroll.getChildAt(0).height - scroll.height)
        }
        // A page counts as loaded when the adapter reaches n rows and the bottom loader is hidden.
        fun loaded(n: Int) = TestSupport.waitUntil { rv.adapter!!.itemCount == n && bottom.visibility == View.GONE }
        loaded(5)
        toEnd()
        // The bottom loader shows right after reaching the end, which means page 2 was requested.
        assertEquals(View.VISIBLE, bottom.visibility)
        loaded(10)
        // a refresh goes back to page 1, and the end of the list then asks for page 2 again
        scroll.scrollTo(0, 0)
        refresh(home)
        loaded(5)
        toEnd()
        loaded(10)
        // page 3 is empty: nothing is added and reaching the end again asks for nothing
        toEnd()
        // Gives the page-3 request time to finish; it adds nothing, so the count stays 10.
        TestSupport.idleFor(500)
        loaded(10)
        toEnd()
        // The loader stays hidden, so after the empty page, reaching the end requests nothing
        // more.
        assertEquals(View.GONE, bottom.visibility)
    }

    @Test
    fun forcedUpdateWithAnotherVersionShowsTheUpdateDialog() {
        login("device-hlp-1", "+6281234567805")
        // the backend has no admin call for this: its seed setting is changed in place, then restored
        fun field(o: Any, name: String) = o.javaClass.getDeclaredField(name).apply { isAccessible = true }
        // Reads the backend state's private "seed" field, then that object's "setting" field, both
        // through reflection.
        val setting = field(backend.state(), "seed").get(backend.state()).let { field(it, "setting").get(it) }
        fun set(version: String, force: Boolean) { field(setting, "android_version_crew").set(setting, version); field(setting, "android_force_update_crew").set(setting, force) }
        set("9.9.9", true)
        // The finally block restores 1.0.0 and no force even when an assertion fails.
        try {
            val (main, _) = openHome()
            TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.titleText == "Pembaruan Aplikasi" }
            val dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
            assertEquals("Versi baru aplikasi tim tersedia. Silakan perbarui.", dialog.contentText)
            // Confirming finishes the activity and opens a link ending in details?id= plus this
            // app's package name.
            dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
            assertTrue(main.isFinishing)
            assertTrue(shadowOf(main).nextStartedActivity.data.toString().endsWith("details?id=${main.packageName}"))
        } finally {
            set("1.0.0", false)
        }
    }
}

/*
 * Drives the order detail screen under Robolectric against a local backend, checking its fields,
 * crew list, map, navigation and photo intents, and the footer button that moves a booking through
 * its statuses. Each test logs in by storing the token, user and role from a backend login answer,
 * then opens the screen for a booking id and waits for the loading placeholder to disappear. The
 * first test takes booking 1 from CONFIRMED to DEPARTURED as the operator and then reopens it as
 * the driver. The second takes booking 10 through each status as each crew member, then checks
 * bookings 5 to 9. The stored order id and the backend state carry over from step to step, so the
 * steps must run in the order written.
 */
package com.elvezo.konkretpam_tim

import android.Manifest
import android.app.AlertDialog
import android.content.*
import android.location.*
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.*
import com.elvezo.konkretpam_tim.repository.*
import com.elvezo.konkretpam_tim.service.TrackingService
import com.elvezo.konkretpam_tim.ui.activity.PhotoViewActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.google.android.gms.maps.*
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Order detail: fields, crew, photo, map, navigation, and the footer each status and role gets. */
@RunWith(RobolectricTestRunner::class)
class DetailOrderTest {
    // JUnit 4 builds a new instance for each test method, so this starts a backend for each test;
    // its state() is read to confirm what the screen's actions changed.
    private val backend = TestBackend.start()

    /** Devices not in the seed are registered through login/phone, as after an OTP check. */
    private fun login(device: String, phone: String, register: Boolean = false) {
        // With register set, the phone login call is used, so an unseeded device gets an account;
        // otherwise the device-and-phone check returns the user already seeded for that device.
        val data = (if (register) UserRepo().loginByPhone(User().apply { this.phone = phone; imei = device })
            else UserRepo().imeiCheck(device, phone, "")).blockingFirst().data
        // Token, user and role are stored the way the app stores them after login, because the
        // screen reads them from App.pref rather than from the login answer.
        App.pref.setToken(data.token); App.pref.setUser(data.user); App.pref.setRole(data.user.role_id.toString())
        // The session is marked as logged in and past first run, so screens behave as for a
        // returning user.
        App.pref.setLoginStatus(true); App.pref.setPertama(false)
    }

    // The id goes in as a string extra under Config.extra_id.
    private fun open(id: Int): DetailOrderActivity {
        val detail = Robolectric.buildActivity(DetailOrderActivity::class.java, Intent().putExtra(Config.extra_id, "$id")).setup().get()
        // Waiting for the shimmer to be GONE means the booking has loaded before any assertion
        // runs.
        TestSupport.waitUntil { detail.findViewById<View>(R.id.shimmer).visibility == View.GONE }
        // Cleared so that later nextStartedActivity reads return only intents caused by the test's
        // own taps.
        shadowOf(detail).clearNextStartedActivities()
        return detail
    }

    private fun text(a: DetailOrderActivity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun shown(a: DetailOrderActivity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE
    // Returns an empty string when the footer is hidden, so "no footer" can be asserted as ""
    // alongside button labels.
    private fun footer(a: DetailOrderActivity) = if (shown(a, R.id.div_footer)) text(a, R.id.btn_main) else ""

    @Test
    fun operatorSeesTheOrderStartsWorkAndDepartsWithTheDevicePosition() {
        login("device-op-1", "+6281234567801")
        // The stored running order starts as "0"; after starting work it is expected to become
        // "1", the id of this booking.
        App.pref.setOrderId("0")
        val app = RuntimeEnvironment.getApplication()
        // With location permission and a simulated GPS fix at -6.2401, 106.8002, the screen has a
        // device position; that exact pair is later expected as the first tracking point the
        // backend records.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = -6.2401; longitude = 106.8002 })
        val detail = open(1)
        mapOf(R.id.tv_nomer_order to "KP-2407-0001", R.id.tv_tanggal_order to "15 Juli 2024 10:12", R.id.tv_status_order to "Disetujui Customer",
            R.id.tv_armada to "Concrete Pump Long Boom 36M  (B 9123 KPA)", R.id.tv_alamat to "Jl. Kemang Raya No. 45, Jakarta Selatan",
            R.id.tv_alamat_note to "(Masuk dari gerbang belakang)", R.id.tv_waktu_berangkat to "22 Juli 2024 15:30", R.id.tv_tanggal to "22 Juli 2024",
            R.id.tv_jam_kerja to "15:30", R.id.tv_ready_mix to "Ready Mix K-300", R.id.tv_volume to "45,50 m³", R.id.tv_pipa to "12 Pipa",
            R.id.tv_beton to "K-300", R.id.tv_catatan_konkret to "Area parkir sempit, pasang outrigger penuh", R.id.tv_nama_perusahaan to "PT Wijaya Karya Beton",
            R.id.tv_nama_project to "Pengecoran Lantai 3 Ruko Kemang", R.id.tv_penanggungjawab_project to "Rudi Hartono / +6281311110001",
            R.id.tv_catatan_penanggungjawab to "Hubungi 30 menit sebelum tiba").forEach { (id, want) -> assertEquals(want, text(detail, id)) }
        val crew = detail.findViewById<RecyclerView>(R.id.rv_crew)
        // Measured at 480 px wide with unbounded height and then laid out, so every row gets a
        // view holder; findViewHolderForAdapterPosition returns null for rows that were never
        // bound.
        crew.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(0, UNSPECIFIED))
        crew.layout(0, 0, 480, crew.measuredHeight)
        // Each row is compared as a set of its texts, so the order of texts inside a row is free,
        // but the order of the rows (operator, driver, helper) is checked.
        assertEquals(listOf(setOf("OPERATOR", "Budi Santoso"), setOf("DRIVER", "Dedi Kurniawan"), setOf("HELPER", "Fajar Nugroho")),
            (0 until crew.adapter!!.itemCount).map { TestSupport.texts(crew.findViewHolderForAdapterPosition(it)!!.itemView).toSet() })
        var map: GoogleMap? = null
        (detail.supportFragmentManager.findFragmentById(R.id.map_result) as SupportMapFragment).getMapAsync { map = it }
        // The map is handed over asynchronously, so the test waits for the callback before reading
        // markers.
        TestSupport.waitUntil { map != null }
        // The marker and the camera sit on the booking site (-6.2608, 106.8135), not on the device
        // position set above.
        assertEquals(LatLng(-6.2608, 106.8135), map!!.addedMarkers.last().position)
        assertEquals(LatLng(-6.2608, 106.8135), map!!.cameraPosition.target)
        detail.findViewById<View>(R.id.iv_lokasi).performClick()
        // The navigation URI is built from those same site coordinates.
        assertEquals("google.navigation:q=-6.2608,106.8135", shadowOf(detail).nextStartedActivity.data.toString())
        // The thumbnail opens PhotoViewActivity with Config.BASE_URL plus the seeded relative
        // path.
        detail.findViewById<View>(R.id.iv_thumb_lokasi).performClick()
        shadowOf(detail).nextStartedActivity.let { assertEquals(PhotoViewActivity::class.java.name to Config.BASE_URL + "uploads/seed/lokasi-1.png",
            it.component?.className to it.getStringExtra(Config.extra_url)) }

        // CONFIRMED: the task sheet once, then the operator starts work after confirming
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        // The sheet belongs to the CONFIRMED status, which the booking has on first open.
        assertEquals("Anda Mendapat Tugas Baru", sheet.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        sheet.findViewById<View>(R.id.btn_baik)!!.performClick()
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly to run the screen's reload as a pull gesture would.
        val swipe = detail.findViewById<SwipeRefreshLayout>(R.id.swipe)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        TestSupport.waitUntil { !swipe.isRefreshing }
        // The same sheet is still the latest dialog, which shows that the reload did not pop a
        // second one.
        assertSame(sheet, ShadowDialog.getLatestDialog())
        assertEquals("Mulai Pekerjaan", footer(detail))
        detail.findViewById<View>(R.id.btn_main).performClick()
        // Starting work needs the positive button of the confirmation dialog; only then does the
        // footer move on.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { footer(detail) == "Berangkat Sekarang" }
        // The backend status and the stored running order both changed, the second to this
        // booking's id.
        assertEquals("WAITING_PICKUP", backend.state().bookingStatus(1))
        assertEquals("1", App.pref.getOrderId())

        // WAITING_PICKUP: departing after confirming sends the device position and starts tracking
        detail.findViewById<View>(R.id.btn_main).performClick()
        val ask = ShadowAlertDialog.getLatestAlertDialog()
        // Departure asks for its own confirmation before anything is sent.
        assertEquals("Apakah anda yakin ingin berangkat ke lokasi sekarang?", shadowOf(ask).message.toString())
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { footer(detail) == "Sampai Lokasi" }
        // After departure the backend has pickupBy set to "1" for this booking.
        assertEquals("DEPARTURED" to "1", backend.state().bookingStatus(1) to backend.state().pickupBy(1))
        backend.state().trackingPositions(1).first().let { assertEquals(-6.2401 to 106.8002, it.latitude to it.longitude) }
        // Departure also starts TrackingService with the start-or-resume action.
        shadowOf(detail).nextStartedService.let { assertEquals(TrackingService::class.java.name to "ACTION_START_OR_RESUME_SERVICE", it.component?.className to it.action) }
        assertTrue(shown(detail, R.id.layout_status_tracking))

        // the driver of the crew sees who picked it up, and no footer
        login("device-drv-1", "+6281234567803")
        val other = open(1)
        assertEquals("OPERATOR Budi Santoso", text(other, R.id.tv_pickup_by))
        assertEquals("", footer(other))
    }

    @Test
    fun footerFollowsStatusAndRoleAndDepartureIsRefusedWhileAnotherOrderRuns() {
        // booking 10 (crew: operator Agus 02, driver Eko 04, helper Gilang 06) is walked through every status
        fun as_(who: String) = login("device-$who", "+62812345678$who", register = true)
        fun view(who: String) = as_(who).let { open(10) }
        // Logs in as operator 02, driver 04 and helper 06 in turn, each time opening a new screen,
        // and returns their footer labels in that order.
        fun footers() = listOf("02", "04", "06").map { footer(view(it)) }
        // CONFIRMED: only the operator can start work.
        assertEquals(listOf("Mulai Pekerjaan", "", ""), footers())
        // Work is started through the repository, not the UI, so this step only moves the status
        // forward.
        as_("02"); OrderRepo().startOrder("10").blockingFirst()
        // WAITING_PICKUP: the operator or the driver may depart; the helper never gets a button.
        assertEquals(listOf("Berangkat Sekarang", "Berangkat Sekarang", ""), footers())

        val driver = view("04")
        // A stored running order ("4") other than this booking makes the tap show the SweetAlert
        // error and no confirmation dialog.
        App.pref.setOrderId("4")
        driver.findViewById<View>(R.id.btn_main).performClick()
        assertEquals("Anda sedang menjalankan order lain", (ShadowDialog.getLatestDialog() as SweetAlertDialog).contentText)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        // With the stored order matching, the tap reaches the confirmation; the negative button
        // leaves the status unchanged.
        App.pref.setOrderId("10")
        driver.findViewById<View>(R.id.btn_main).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("WAITING_PICKUP", backend.state().bookingStatus(10))

        // The driver is still logged in from view("04"), so the departure is recorded as the
        // driver's.
        OrderRepo().berangkat(Berangkat().apply { booking_id = "10" }).blockingFirst()
        assertEquals(listOf("", "Sampai Lokasi", ""), footers())
        assertEquals("DRIVER Eko Prasetyo", text(view("02"), R.id.tv_pickup_by))
        // footers() ended logged in as the helper and view("02") as the operator, so the driver
        // logs in again before sending the arrival.
        as_("04")
        fun part(v: String) = v.toRequestBody()
        // The arrival parts, in order: an image of three bytes, the booking id, latitude,
        // longitude and an empty final field.
        OrderRepo().sampai(MultipartBody.Part.createFormData("image", "a.png", byteArrayOf(1, 2, 3).toRequestBody()), part("10"), part("-6.2"), part("106.8"), part("")).blockingFirst()
        // ARRIVED_DESTINATION: only the operator gets the finish button, even though the driver
        // departed.
        assertEquals(listOf("Selesaikan Pekerjaan", "", ""), footers())
        assertFalse(shown(view("02"), R.id.layout_pickup_by))

        // finished states hide the footer and the order/extra info; cancelled ones hide only the footer
        login("device-op-1", "+6281234567801")
        // Seeded bookings 5 to 9 cover the finished and cancelled statuses; each must show its
        // status label and no footer.
        for ((id, label) in listOf(5 to "Pekerjaan Selesai", 6 to "Selesai", 7 to "Selesai", 8 to "Dibatalkan", 9 to "Dibatalkan")) {
            val done = open(id)
            assertEquals(label to "", text(done, R.id.tv_status_order) to footer(done))
            // Both info sections stay visible only for the cancelled bookings 8 and 9; for 5 to 7
            // at least one is hidden.
            assertEquals("booking $id", id >= 8, shown(done, R.id.layout_informasi_order) && shown(done, R.id.layout_informasi_tambahan))
        }
    }
}

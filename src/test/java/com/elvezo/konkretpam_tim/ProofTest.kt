/*
 * Tests of a driver's departure and tracking and of the arrival and completion proof screens, all
 * against the local test backend. login fetches a session through UserRepo.imeiCheck, writes it to
 * App.pref, grants fine location and enables the shadow GPS provider; at then injects fixes that
 * the app's location client receives. openDetail opens a booking's detail, waits for the footer,
 * checks the main button label and clicks it. sendProof continues from that click through the
 * proof screen, the camera result, the note and the success dialog.
 */
package com.elvezo.konkretpam_tim

import android.Manifest
import android.app.*
import android.content.*
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.location.*
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.BookingImages
import com.elvezo.konkretpam_tim.repository.*
import com.elvezo.konkretpam_tim.service.TrackingService
import com.elvezo.konkretpam_tim.ui.activity.buktiSampai.BuktiSampaiActivity
import com.elvezo.konkretpam_tim.ui.activity.buktiSelesai.BuktiSelesaiActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Picker
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import java.io.*

/** Tracking after departure, proof of arrival, proof of completion. */
@RunWith(RobolectricTestRunner::class)
class ProofTest {
    // TestBackend.start returns the same server on every call, so all tests share one backend
    // state.
    private val backend = TestBackend.start()
    private val app = RuntimeEnvironment.getApplication()
    private val gps = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    // Writes the same session fields the app keeps: token, user, role as the role_id string, login
    // status and pertama set to false.
    private fun login(device: String, phone: String) {
        val data = UserRepo().imeiCheck(device, phone, "").blockingFirst().data
        App.pref.setToken(data.token); App.pref.setUser(data.user); App.pref.setRole(data.user.role_id.toString())
        App.pref.setLoginStatus(true); App.pref.setPertama(false)
        // The permission and the enabled provider let location requests register with the shadow
        // LocationManager, so simulated fixes reach them.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    // simulateLocation hands the fix to listeners on GPS_PROVIDER, which is the provider the
    // FusedLocationProviderClient listener registers on.
    private fun at(lat: Double, lng: Double) = shadowOf(gps).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng })

    private fun openDetail(id: Int, button: String): DetailOrderActivity {
        val detail = Robolectric.buildActivity(DetailOrderActivity::class.java, Intent().putExtra(Config.extra_id, "$id")).setup().get()
        // The footer shows only after the booking detail has loaded, so the button label is final.
        TestSupport.waitUntil { detail.findViewById<View>(R.id.div_footer).visibility == View.VISIBLE }
        assertEquals(button, detail.findViewById<TextView>(R.id.btn_main).text.toString())
        detail.findViewById<View>(R.id.btn_main).performClick()
        return detail
    }

    /** From the detail's button: sending without a photo only toasts; with the camera's photo it is sent and stored. */
    private fun sendProof(detail: Activity, screen: Class<out Activity>, toast: String, id: Int, status: String, message: String, stored: (BookingImages) -> String): String {
        // The detail button must have started the proof screen with the same booking id as a
        // string extra.
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(screen.name to "$id", next.component?.className to next.getStringExtra(Config.extra_id))
        val proof = Robolectric.buildActivity(screen, next).setup().get()
        // Sending without a photo must only toast and leave the booking status unchanged after 300
        // ms.
        val before = backend.state().bookingStatus(id)
        proof.findViewById<View>(R.id.btn_main).performClick()
        assertEquals(toast, ShadowToast.getTextOfLatestToast())
        TestSupport.idleFor(300)
        assertEquals(before, backend.state().bookingStatus(id))

        proof.findViewById<View>(R.id.tv_upload).performClick()
        val pick = shadowOf(proof).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(Picker.CameraActivity::class.java, pick).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val photo = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        File(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo)
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        // The camera's result is forwarded to the proof screen under its original pick request,
        // which attaches the photo.
        shadowOf(proof).receiveResult(pick, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        proof.findViewById<EditText>(R.id.edt_note).setText("Catatan $id")
        proof.findViewById<View>(R.id.btn_main).performClick()
        // The cast uses as? because the latest dialog may still be another kind or absent while
        // the upload runs.
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.titleText == "Sukses" }
        assertTrue(backend.state().proofNotes(id).contains("Catatan $id"))
        val done = ShadowDialog.getLatestDialog() as SweetAlertDialog
        assertEquals(status to message, backend.state().bookingStatus(id) to done.contentText)
        done.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        assertTrue(proof.isFinishing)
        // Role "2" reads the booking through detail and every other role through detailDriver, so
        // the image path comes from the view that role uses.
        val booking = OrderRepo().let { if (App.role == "2") it.detail(id) else it.detailDriver(id) }.blockingFirst().data.booking
        // stored picks the booking_image field this proof fills; the backend file at that path
        // must hold exactly the captured bytes.
        assertArrayEquals(photo, backend.state().file(stored(booking.booking_image)).bytes)
        // generateSequence keeps taking nextStartedService until the queue is empty, so the result
        // is the action of the last service started, or an empty string if none was started.
        return generateSequence { shadowOf(proof).nextStartedService }.lastOrNull()?.action.orEmpty()
    }

    @Test
    fun departureStartsTrackingThatPostsEachNewPositionUntilStopped() {
        login("device-drv-1", "+6281234567803")
        App.pref.setOrderId("0")
        at(-6.2383, 106.9756)
        val detail = openDetail(2, "Berangkat Sekarang")
        // Confirms the departure question; the button then switches to the arrival step.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        TestSupport.waitUntil { detail.findViewById<TextView>(R.id.btn_main).text.toString() == "Sampai Lokasi" }
        // The backend records user "3" as the pickup, the same id the tracking positions must
        // carry below.
        assertEquals("3", backend.state().pickupBy(2))
        val banner = detail.findViewById<View>(R.id.layout_status_tracking)
        fun banner() = (banner.background as ColorDrawable).color to detail.findViewById<TextView>(R.id.tv_status_tracking).text.toString()
        // Robolectric does not run a started service by itself, so until it is built below the
        // banner still says the location is not tracked.
        assertEquals(ContextCompat.getColor(app, R.color.red) to "Lokasi Anda tidak dilacak", banner())

        val start = shadowOf(detail).nextStartedService
        assertEquals("ACTION_START_OR_RESUME_SERVICE", start.action)
        // The service is built from the intent the detail started, then created and given start id
        // 1.
        val service = Robolectric.buildService(TrackingService::class.java, start).create().startCommand(0, 1)
        TestSupport.idleFor(100)
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)
        assertEquals(ContextCompat.getColor(app, R.color.colorAccent) to "Lokasi Anda sedang dilacak", banner())
        fun last() = backend.state().trackingPositions(2).last().let { listOf(it.latitude, it.longitude, it.userId) }
        // Each fix follows 16 s of looper time, which advances the SystemClock.elapsedRealtime
        // reading the location client's filter compares with the request's fastest interval.
        for ((lat, lng) in listOf(-6.2000 to 106.9000, -6.1900 to 106.8900)) {
            TestSupport.idleFor(16000)
            at(lat, lng)
            TestSupport.waitUntil { last() == listOf(lat, lng, "3") }
        }

        // Stopping goes through the same service controller with ACTION_STOP_SERVICE and start id
        // 2.
        service.withIntent(Intent(app, TrackingService::class.java).setAction("ACTION_STOP_SERVICE")).startCommand(0, 2)
        TestSupport.idleFor(100)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        assertEquals(ContextCompat.getColor(app, R.color.red), banner().first)
        TestSupport.idleFor(16000)
        at(-6.1800, 106.8800)
        // After the stop, a later fix plus real and looper time must not add a position, so the
        // last one stays the second fix.
        TestSupport.idleFor(100); Thread.sleep(500); TestSupport.idleFor(100)
        assertEquals(listOf(-6.1900, 106.8900, "3"), last())
    }

    @Test
    fun driverSendsProofOfArrivalWithPhotoAndPositionThenTrackingStops() {
        login("device-drv-1", "+6281234567803")
        at(-6.1790, 106.6325)
        val detail = openDetail(3, "Sampai Lokasi")
        // The arrival proof must end by starting the service with ACTION_STOP_SERVICE.
        assertEquals("ACTION_STOP_SERVICE", sendProof(detail, BuktiSampaiActivity::class.java, "Silakan upload bukti sampai di lokasi",
            3, "ARRIVED_DESTINATION", "Berhasil sampai di lokasi") { it.arrived_destination })
        // The last tracked position must equal the fix given before opening, so arrival also posts
        // the current position.
        backend.state().trackingPositions(3).last().let { assertEquals(-6.1790 to 106.6325, it.latitude to it.longitude) }
    }

    @Test
    fun operatorSendsProofOfCompletionWithPhoto() {
        login("device-op-1", "+6281234567801")
        val detail = openDetail(4, "Selesaikan Pekerjaan")
        // The operator needs no location, and the returned service action is not checked.
        sendProof(detail, BuktiSelesaiActivity::class.java, "Silakan upload bukti pekerjaan selesai", 4, "COMPLETED_WORK", "Pekerjaan selesai") { it.completed_work }
    }
}

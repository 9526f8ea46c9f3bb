package com.elvezo.konkretpam_tim

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * What the login tests share: the device as the app reads it (phone permission, device id), the
 * login screen driven as a person would (type the number, tap Masuk), and the dialogs it shows.
 */
object LoginFlow {

    /** Seeded crew (stubs/backend/seed.json): phone and registered device id. */
    const val OPERATOR_PHONE = "+6281234567801"; const val OPERATOR_DEVICE = "device-op-1"
    const val DRIVER_PHONE = "+6281234567803"; const val DRIVER_DEVICE = "device-drv-1"
    const val HELPER_PHONE = "+6281234567805"; const val HELPER_DEVICE = "device-hlp-1"
    const val CUSTOMER_PHONE = "+6281234567808"; const val CUSTOMER_DEVICE = "device-cust-1"

    /**
     * A getter, so each use reads the application of the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Makes the phone report deviceId the way LoginActivity.deviceID() reads it: READ_PHONE_STATE
     * granted, ANDROID_ID (API 29 and up, the test SDK) and the telephony IMEI/MEID/device id
     * (older releases) all set to it.
     */
    fun device(deviceId: String) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        val tm = shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
        tm.setImei(deviceId)
        tm.setMeid(deviceId)
        tm.setDeviceId(deviceId)
    }

    fun openLogin(): Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /** Types number (as typed, without country code) and taps Masuk. */
    fun enterPhone(login: Activity, number: String) {
        login.findViewById<EditText>(R.id.edt_telp).setText(number)
        // Uses a touch tap rather than performClick, so a disabled button stays inert.
        tap(login.findViewById(R.id.btn_masuk))
    }

    /** The next activity the screen starts, waiting for the backend answer (Rx, FCM token). */
    fun nextStarted(activity: Activity, timeoutMs: Long = 20000): Intent {
        var next: Intent? = null
        // nextStartedActivity consumes the intent, so it is kept in next once found.
        TestSupport.waitUntil(timeoutMs) { next = shadowOf(activity).nextStartedActivity; next != null }
        return next!!
    }

    /** Logs in by phone on a known device, as the login screen does, and returns the intent of the main screen. */
    fun loginKnownDevice(phoneTyped: String, deviceId: String): Intent {
        device(deviceId)
        val login = openLogin()
        enterPhone(login, phoneTyped)
        return nextStarted(login)
    }

    /** A shown SweetAlert error dialog, waiting for one to appear. */
    fun errorDialog(timeoutMs: Long = 20000): SweetAlertDialog {
        var found: SweetAlertDialog? = null
        TestSupport.waitUntil(timeoutMs) {
            // The most recent error dialog that is still showing; other alert types are ignored.
            found = shownDialogs().lastOrNull { it.alertType == SweetAlertDialog.ERROR_TYPE }
            found != null
        }
        return found!!
    }

    fun shownDialogs(): List<SweetAlertDialog> =
        ShadowDialog.getShownDialogs().filterIsInstance<SweetAlertDialog>().filter(Dialog::isShowing)

    /**
     * A finger tap (down, up) dispatched to the view, so a disabled view does nothing, as on a
     * phone; then the main looper runs the posted click.
     */
    fun tap(view: View) {
        val x = view.width / 2f
        val y = view.height / 2f
        val t = SystemClock.uptimeMillis()
        val down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)
        // Up follows down after 50 ms, a short press and not a long one.
        val up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0)
        view.dispatchTouchEvent(down)
        view.dispatchTouchEvent(up)
        down.recycle(); up.recycle()
        // The click is posted on release; 100 ms of looper time runs it.
        TestSupport.idleFor(100)
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()
}

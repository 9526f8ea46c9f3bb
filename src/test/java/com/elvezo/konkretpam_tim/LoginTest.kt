/*
 * Robolectric tests that drive the login screen through the LoginFlow helpers and then check three
 * things: the next started intent, the dialogs shown, and the session left in App.pref. Each test
 * sets a device id, opens the login screen, and either enters a phone number or answers the Google
 * account chooser. A known device goes straight to MainActivity with a saved session, and an
 * unknown device goes to the OTP screen with its number and device id. Empty input, a customer
 * account or a server error keeps the user on the login screen with no session. The server-error
 * test also reads the "log" tree from FirebaseDatabase to find the entry written for that error.
 */
package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.elvezo.konkretpam_tim.LoginFlow.CUSTOMER_DEVICE
import com.elvezo.konkretpam_tim.LoginFlow.OPERATOR_DEVICE
import com.elvezo.konkretpam_tim.LoginFlow.OPERATOR_PHONE
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.ErrorModel
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.ui.activity.verifikasiOTP.VerifikasiOtpActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Login by phone (with the error log on a server error) and Google login. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * Runs before every test, so each one starts after TestBackend.start().
     */
    @Before
    fun backend() {
        TestBackend.start()
    }

    /**
     * The flag check masks the intent flags with FLAG_ACTIVITY_CLEAR_TASK, so other flags may be
     * set as well.
     */
    private fun assertOpensMain(next: Intent) {
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue("login leaves the back stack", next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    /**
     * A refused or unfinished login must leave all three stored values empty: status false, token
     * "" and user null.
     */
    private fun assertNoSession() {
        assertFalse(App.pref.getStatusLogin())
        assertEquals("", App.pref.getTokens())
        assertNull(App.pref.getUser())
    }

    @Test
    fun knownDeviceLogsStraightInSavesSessionAndOpensMain() {
        LoginFlow.device(OPERATOR_DEVICE)
        val login = LoginFlow.openLogin()
        // The picker starts on 62, and that prefix is what turns the locally typed number below
        // into the international one.
        assertEquals("62", login.findViewById<com.hbb20.CountryCodePicker>(R.id.login_ccp_code).selectedCountryCode)

        // Typed the local way; the picker's +62 makes it the seeded +6281234567801.
        LoginFlow.enterPhone(login, "0812-3456-7801")
        assertOpensMain(LoginFlow.nextStarted(login))

        assertTrue(App.pref.getStatusLogin())
        // The token's exact value is not fixed, so only a length of at least 16 is required, and
        // App.token must hold the same string as the preferences.
        assertTrue(App.pref.getTokens().length >= 16)
        assertEquals(App.pref.getTokens(), App.token)
        val user = App.pref.getUser()!!
        assertEquals("1", user.id)
        assertEquals("Budi Santoso", user.name)
        assertEquals(OPERATOR_PHONE, user.phone)
        // The role is stored as a string and must match in both App.pref and App.role.
        assertEquals("2", App.pref.getRole())
        assertEquals("2", App.role)
        // Other dialogs may appear; only one whose alertType is ERROR_TYPE fails the test.
        assertTrue("no error dialog", LoginFlow.shownDialogs().none { it.alertType == cn.pedant.SweetAlert.SweetAlertDialog.ERROR_TYPE })
    }

    @Test
    fun unknownDeviceOpensOtpWithNumberAndDeviceId() {
        // System.nanoTime() gives a different id on each run, so this device cannot already be
        // known.
        val device = "unknown-device-${System.nanoTime()}"
        LoginFlow.device(device)
        val login = LoginFlow.openLogin()
        LoginFlow.enterPhone(login, "81234567802")

        val next = LoginFlow.nextStarted(login)
        assertEquals(VerifikasiOtpActivity::class.java.name, next.component?.className)
        // The number typed without the leading 0 still reaches the OTP screen with the +62 prefix
        // in Config.extra_id, and the device id travels in Config.extra_type.
        assertEquals("+6281234567802", next.getStringExtra(Config.extra_id))
        assertEquals(device, next.getStringExtra(Config.extra_type))
        assertNoSession()
    }

    @Test
    fun emptyNumberShowsTheFieldError() {
        val login = LoginFlow.openLogin()
        assertNull("the screen draws its own header", (login as LoginActivity).supportActionBar)
        LoginFlow.enterPhone(login, "")
        // Idles the looper for 1000 ms so that delayed work after the click has run before the
        // test checks that nothing started and no dialog opened.
        TestSupport.idleFor(1000)

        val field = login.findViewById<EditText>(R.id.edt_telp)
        assertEquals(login.getString(R.string.teks_phone_empty), field.error?.toString())
        assertTrue(field.hasFocus())
        assertNull(shadowOf(login).nextStartedActivity)
        assertTrue(LoginFlow.shownDialogs().isEmpty())
    }

    @Test
    fun customerAccountIsToldToUseTheCustomerApp() {
        LoginFlow.device(CUSTOMER_DEVICE)
        val login = LoginFlow.openLogin()
        LoginFlow.enterPhone(login, "081234567808")

        // LoginFlow.errorDialog() supplies the dialog whose title and text are checked here.
        val dialog = LoginFlow.errorDialog()
        assertEquals(login.getString(R.string.teks_error), dialog.titleText)
        assertEquals(login.getString(R.string.teks_gunakan_aplikasi_customer), dialog.contentText)
        assertNull(shadowOf(login).nextStartedActivity)
        assertNoSession()
    }

    @Test
    fun serverErrorIsShownAndSentToTheErrorLog() {
        LoginFlow.device(OPERATOR_DEVICE)
        val login = LoginFlow.openLogin()
        LoginFlow.enterPhone(login, "089999999999")

        // The same string must appear in the dialog and in the error log, and it is how the log
        // entry is picked out below.
        val message = "Error 404 - Nomor tidak terdaftar"
        val dialog = LoginFlow.errorDialog()
        assertEquals("Error", dialog.titleText)
        assertEquals(message, dialog.contentText)
        assertNull(shadowOf(login).nextStartedActivity)
        assertNoSession()

        // FirebaseSend wrote it under log/<yyyy-MM-dd>/<HH:mm:ss>-LoginViewModel.
        val entries = logEntries().filter { (key, _) -> key.second.endsWith("-LoginViewModel") }
        // More than one entry can carry this message, so the last one in map order is taken.
        val entry = entries.values.lastOrNull { it.pesan == message }
        assertNotNull("error log entry for '$message' in $entries", entry)
        // Finds the chosen entry's key by identity (===) and splits it into the date part and the
        // time-place part.
        val (date, timePlace) = entries.entries.first { it.value === entry }.key
        assertTrue(date, date.matches(Regex("\\d{4}-\\d{2}-\\d{2}")))
        assertTrue(timePlace, timePlace.matches(Regex("\\d{2}:\\d{2}:\\d{2}-LoginViewModel")))
        assertEquals("LoginViewModel", entry!!.lokasi)
        assertTrue(entry.device, entry.device.startsWith("ANDROID - "))
        // The entry's timestamp must begin with the same date as its key, which ties the stored
        // record to its place in the tree.
        assertTrue(entry.waktu, entry.waktu.startsWith(date))
    }

    /** Every entry of the error log tree, keyed by (date, time-place). */
    @Suppress("UNCHECKED_CAST")
    private fun logEntries(): Map<Pair<String, String>, ErrorModel> {
        // If "log" holds no map, the result is an empty map, and the test then fails at
        // assertNotNull rather than here.
        val log = FirebaseDatabase.getInstance().getReference("log").getValue() as? Map<String, Any?> ?: emptyMap()
        // Flattens date → time-place → entry into one map keyed by the pair; a day value that is
        // not a map, or a leaf that is not an ErrorModel, throws ClassCastException.
        return log.flatMap { (date, day) ->
            (day as Map<String, Any?>).map { (timePlace, value) -> (date to timePlace) to value as ErrorModel }
        }.toMap()
    }

    /**
     * Taps the Google button, then answers the chooser itself with RESULT_OK and an intent that
     * carries only the email.
     */
    private fun chooseGoogleAccount(login: Activity, email: String) {
        LoginFlow.tap(login.findViewById(R.id.btn_google))
        val chooser = shadowOf(login).nextStartedActivityForResult
        assertNotNull("the Google account chooser is started", chooser)
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, chooser.intent.action)
        // The same start is also queued among the plain started activities: take it off there.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(login).nextStartedActivity?.action)
        // receiveResult delivers that answer to the login activity as if the chooser had returned
        // it.
        shadowOf(login).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, email))
    }

    @Test
    fun googleAccountOfACrewUserLogsInAndOpensMain() {
        val login = LoginFlow.openLogin()
        chooseGoogleAccount(login, "dedi.kurniawan@konkretpam.test")

        assertOpensMain(LoginFlow.nextStarted(login))
        // The email picked in the chooser must end up as the FirebaseAuth current user.
        assertEquals("dedi.kurniawan@konkretpam.test", FirebaseAuth.getInstance().currentUser?.email)
        assertTrue(App.pref.getStatusLogin())
        assertTrue(App.pref.getTokens().isNotEmpty())
        assertEquals("3", App.pref.getUser()!!.id)
        assertEquals("3", App.pref.getRole())
    }

    @Test
    fun unknownGoogleEmailShowsTheServerErrorAndSignsOut() {
        val login = LoginFlow.openLogin()
        chooseGoogleAccount(login, "orang.lain@gmail.com")

        val dialog = LoginFlow.errorDialog()
        assertEquals("Error 404 - Email tidak terdaftar", dialog.contentText)
        // A refused Google login must leave no FirebaseAuth user signed in.
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertNull(shadowOf(login).nextStartedActivity)
        assertNoSession()
        // After the sign-out the button starts the account chooser again.
        LoginFlow.tap(login.findViewById(R.id.btn_google))
        // Tapping again must start a fresh chooser, which shows the button still works after the
        // failure.
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, shadowOf(login).nextStartedActivityForResult?.intent?.action)
    }
}

package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.verifikasiOTP.VerifikasiOtpActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/**
 * A phone login from an unknown device goes through the SMS code. Each test uses its own
 * seeded user without a registered device and a fresh device id, because the backend replacement
 * and the SMS stand-in keep their state for the whole test JVM.
 */
@RunWith(RobolectricTestRunner::class)
class OtpTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    /** The codes "sent" to phone so far, oldest first (the SMS stand-in logs "<phone>: <code>"). */
    private fun smsCodes(phone: String): List<String> =
        ShadowLog.getLogsForTag("SMS").map { it.msg }.filter { it.startsWith("$phone: ") }
            .map { it.substringAfter(": ") }

    /** From the login screen with an unknown device to the OTP screen, then opens it. */
    private fun reachOtp(typed: String, phone: String, device: String): Activity {
        // The device id is set before the login screen opens, so the login sees it as unknown.
        LoginFlow.device(device)
        val login = LoginFlow.openLogin()
        LoginFlow.enterPhone(login, typed)
        val next = LoginFlow.nextStarted(login)
        assertEquals(VerifikasiOtpActivity::class.java.name, next.component?.className)
        val otp = Robolectric.buildActivity(VerifikasiOtpActivity::class.java, next).setup().get()
        TestSupport.idleFor(100) // the code-sent callback
        assertNull("the screen draws its own header", (otp as VerifikasiOtpActivity).supportActionBar)
        // The OTP screen shows the full +62 number, also inside the instruction text.
        assertEquals(phone, LoginFlow.text(otp, R.id.tv_nomor))
        assertTrue(LoginFlow.text(otp, R.id.tv_masukan_kode).contains(phone))
        return otp
    }

    private fun enterCode(otp: Activity, code: String) {
        otp.findViewById<EditText>(R.id.averifikasiOtp_otp_kode).setText(code)
        LoginFlow.tap(otp.findViewById(R.id.btn_verifikasi))
    }

    private fun assertOpensMain(next: Intent) {
        assertEquals(MainActivity::class.java.name, next.component?.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun unknownDeviceReachesOtpAndTheSmsCodeLogsInThenTheDeviceIsKnown() {
        val phone = "+6281234567802" // Agus Wijaya, operator, no device registered
        val device = "otp-device-${System.nanoTime()}"
        // Typed in local form; the +62 picker makes it the phone above.
        val otp = reachOtp("081234567802", phone, device)
        val codes = smsCodes(phone)
        assertEquals("one SMS sent", 1, codes.size)

        // Shorter than six digits: a toast, nothing sent.
        enterCode(otp, codes[0].take(5))
        assertEquals("Silahkan masukan kode verifikasi", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(otp).nextStartedActivity)

        // The full six-digit code logs in.
        enterCode(otp, codes[0])
        assertOpensMain(LoginFlow.nextStarted(otp))
        assertTrue(App.pref.getStatusLogin())
        assertEquals("2", App.pref.getUser()!!.id)
        assertEquals("2", App.pref.getRole())
        assertTrue(App.pref.getTokens().isNotEmpty())

        // The phone login registered the device: the next login from it skips the OTP.
        App.pref.setLoginStatus(false)
        // A second login from the same device and number goes straight to main.
        val again = LoginFlow.loginKnownDevice("081234567802", device)
        assertOpensMain(again)
        assertTrue(App.pref.getStatusLogin())
        // The known device sends no further SMS.
        assertTrue("no second SMS", smsCodes(phone).size == 1)
    }

    @Test
    fun wrongCodeShowsTheErrorDialog() {
        val phone = "+6281234567804" // Eko Prasetyo, driver, no device registered
        val otp = reachOtp("81234567804", phone, "otp-device-${System.nanoTime()}")
        val code = smsCodes(phone).single()
        // Adding 1 mod 1,000,000 and padding to six digits always gives a different six-digit
        // code. "123456" becomes "123457", and "999999" wraps to "000000". It passes the length
        // check and fails only on value.
        val wrong = ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0')

        enterCode(otp, wrong)
        val dialog = LoginFlow.errorDialog()
        assertEquals("Error", dialog.titleText)
        // The dialog text must contain "invalid".
        assertTrue(dialog.contentText, dialog.contentText.contains("invalid"))
        assertNull(shadowOf(otp).nextStartedActivity)
        assertFalse(App.pref.getStatusLogin())

        // The right code still works after a wrong one.
        dialog.dismiss()
        enterCode(otp, code)
        assertOpensMain(LoginFlow.nextStarted(otp))
        assertEquals("4", App.pref.getUser()!!.id)
    }

    @Test
    fun afterAWrongCodeTheCountdownRunsOnAndResendSendsANewCode() {
        val phone = "+6281234567807" // Hendra Saputra, helper, no device registered
        val otp = reachOtp("081234567807", phone, "otp-device-${System.nanoTime()}")
        val resend = otp.findViewById<TextView>(R.id.tv_kirim_ulang)
        val code = smsCodes(phone).single()
        enterCode(otp, ((code.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        LoginFlow.errorDialog().dismiss()

        // 61 s runs past the 60 s countdown, which a wrong code did not stop.
        TestSupport.idleFor(61_000)
        assertTrue(resend.isEnabled)
        assertEquals("Kirim Ulang", resend.text.toString())
        LoginFlow.tap(resend)
        assertEquals("a new code is sent", 2, smsCodes(phone).size)
    }

    @Test
    fun resendIsRefusedBeforeTheCountdownEndsAndSendsANewCodeAfter() {
        val phone = "+6281234567806" // Gilang Ramadhan, helper, no device registered
        val otp = reachOtp("081234567806", phone, "otp-device-${System.nanoTime()}")
        val resend = otp.findViewById<TextView>(R.id.tv_kirim_ulang)
        val first = smsCodes(phone).single()

        // Halfway through the countdown; tick rounding shows 29 or 30.
        TestSupport.idleFor(30_000)
        assertFalse(resend.isEnabled)
        assertTrue(resend.text.toString(), resend.text.matches(Regex("Tidak menerima kode\\? Kirim ulang dalam (29|30) detik")))
        // A tap while disabled sends no code and shows no toast.
        LoginFlow.tap(resend)
        assertEquals("no new code before 60 s", listOf(first), smsCodes(phone))
        assertNull(ShadowToast.getLatestToast())

        // 30 s + 31 s = 61 s, past the 60 s countdown.
        TestSupport.idleFor(31_000)
        assertTrue(resend.isEnabled)
        assertEquals("Kirim Ulang", resend.text.toString())
        LoginFlow.tap(resend)
        assertEquals(otp.getString(R.string.resend_otp), ShadowToast.getTextOfLatestToast())
        val codes = smsCodes(phone)
        assertEquals("a new code is sent", 2, codes.size)
        assertFalse("the countdown starts again", resend.isEnabled)

        // Only the new code is accepted.
        if (codes[1] != first) {
            enterCode(otp, first)
            assertNotEquals("", LoginFlow.errorDialog().contentText)
            // Closes every dialog so none is left open over the next attempt.
            LoginFlow.shownDialogs().forEach { it.dismiss() }
        }
        enterCode(otp, codes[1])
        assertOpensMain(LoginFlow.nextStarted(otp))
        assertEquals("6", App.pref.getUser()!!.id)
    }
}

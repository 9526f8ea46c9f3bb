/*
 * Checks what the splash screen opens for first run, logged-out and logged-in states and for
 * notification extras, plus the guide pager and the App start-up. launch() builds the splash
 * screen, checks that it shows a motivation line, idles past its delay and returns the intent it
 * started. Routing depends on the first-run and login flags in App.pref, so the steps of the
 * routing test set them one after another.
 */
package com.elvezo.konkretpam_tim

import android.app.NotificationManager
import android.content.Intent
import android.widget.TextView
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.Setting
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.GuideActivity
import com.elvezo.konkretpam_tim.ui.activity.SplashScreenActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.utilities.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Launch routing, the guide and app start-up. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    /**
     * Idling 4000 ms lets the splash screen's delayed routing run before the started intent is
     * read.
     */
    private fun launch(intent: Intent = Intent()): Intent {
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, intent).setup().get()
        val line = splash.findViewById<TextView>(R.id.tv_motivation_text).text.toString()
        assertTrue("motivation line: $line", line.isNotBlank())
        TestSupport.idleFor(4000)
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun splashRoutesFirstRunLoggedInLoggedOutAndDeepLinks() {
        // With fresh preferences the first-run flag is set, so the guide opens.
        assertEquals(GuideActivity::class.java.name, launch().component?.className)

        App.pref.setPertama(false)
        assertEquals(LoginActivity::class.java.name, launch().component?.className)

        // Logged in and past first run, the app goes to MainActivity.
        App.pref.setLoginStatus(true)
        assertEquals(MainActivity::class.java.name, launch().component?.className)

        // A "Booking" type opens DetailOrderActivity with reference_id passed on as the order id.
        val booking = launch(Intent().putExtra("type", "Booking").putExtra("reference_id", "12"))
        assertEquals(DetailOrderActivity::class.java.name, booking.component?.className)
        assertEquals("12", booking.getStringExtra(Config.extra_id))

        // A "PointHistory" type opens MainActivity with Config.extra_bool set to true.
        val points = launch(Intent().putExtra("type", "PointHistory"))
        assertEquals(MainActivity::class.java.name, points.component?.className)
        assertTrue(points.getBooleanExtra(Config.extra_bool, false))
    }

    @Test
    fun guideAdvancesAndLastPageClearsFirstRunAndOpensLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val pager = guide.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        val button = guide.findViewById<TextView>(R.id.btn_main)
        // Each of the first three clicks moves the pager one page; the idle lets the page change
        // settle.
        for (page in 1..3) {
            button.performClick()
            TestSupport.idleFor(500)
            assertEquals(page, pager.currentItem)
        }
        assertEquals("Masuk Sekarang", button.text.toString())
        // The first-run flag is still set on the last page and is cleared only by the final click.
        assertTrue(App.pref.getPertama())
        button.performClick()
        assertFalse(App.pref.getPertama())
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component?.className)
        // Login opens with FLAG_ACTIVITY_CLEAR_TASK set, so the guide is not left on the back
        // stack.
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
    }

    @Test
    fun startUpCreatesChannelAndLoadsStoredUserAndSetting() {
        val app = RuntimeEnvironment.getApplication() as App
        val channels = app.getSystemService(NotificationManager::class.java)
        assertNotNull(channels.getNotificationChannel(app.getString(R.string.notification_channel_id)))

        App.pref.setUser(User().apply { id = "7"; name = "Budi" })
        App.pref.setSetting(Setting().apply { about_us = "<b>Tentang</b>" })
        App.pref.setToken("token-7")
        // Static fields are cleared before onCreate runs again, so the asserted values can only
        // come back from what was stored in App.pref.
        App.user = User(); App.setting = Setting(); App.token = ""
        app.onCreate()
        assertEquals("Budi", App.user.name)
        assertEquals("<b>Tentang</b>", App.setting.about_us)
        assertEquals("token-7", App.token)
    }
}

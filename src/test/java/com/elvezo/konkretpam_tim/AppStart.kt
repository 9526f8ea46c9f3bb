package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.SplashScreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start (mvn -q test -Pstart): the app from its launcher activity, in Robolectric, against the
 * backend replacement: splash, guide, login by phone as the seeded operator, main screen. Each screen it reaches is written to target/shots/<n>-<screen>.png and its
 * texts are printed. Not part of the test run (the name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    private var count = 0

    /**
     * Idles first so pending work finishes before the shot; count keeps the files in the order
     * screens were reached.
     */
    private fun show(activity: Activity) {
        TestSupport.idleFor(500)
        val file = TestSupport.shot(activity, "${++count}-${activity.javaClass.simpleName}")
        println("== ${activity.javaClass.simpleName} ($file)")
        TestSupport.texts(activity.window.decorView).forEach { println("   $it") }
    }

    private fun follow(from: Activity): Activity {
        val intent: Intent = shadowOf(from).nextStartedActivity
        // The started intent must name its class explicitly, or this throws.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().visible().get()
    }

    @Test
    fun start() {
        TestBackend.start()
        val launcher = packageLauncher()
        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().visible().get()
        show(splash)
        // Enough idle time for the splash to start its next screen before that screen is read.
        TestSupport.idleFor(4000)
        val guide = follow(splash)
        show(guide)
        val next = guide.findViewById<TextView>(R.id.btn_main)
        // Three taps go through the guide pages; the fourth, after the device is set, opens login.
        repeat(3) { next.performClick(); show(guide) }
        // The phone is the seeded operator's device, which the backend knows: login goes straight to main.
        LoginFlow.device(LoginFlow.OPERATOR_DEVICE)
        next.performClick()
        val login = follow(guide)
        show(login)
        LoginFlow.enterPhone(login, "081234567801")
        val main = Robolectric.buildActivity(MainActivity::class.java, LoginFlow.nextStarted(login)).setup().visible().get()
        TestSupport.idleFor(1000)
        // The shot waits until the list has rows, so it doesn't show an empty screen.
        TestSupport.waitUntil { (main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_data)?.adapter?.itemCount ?: 0) > 0 }
        show(main)
    }

    private fun packageLauncher() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
}

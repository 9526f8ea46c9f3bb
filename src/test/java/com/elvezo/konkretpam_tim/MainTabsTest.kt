/*
 * Logs in for real with LoginFlow.loginKnownDevice on one of three known devices and builds
 * MainActivity from the resulting intent. It then checks which of two bottom bars, nav_view or
 * nav_helper, is visible for that role while the other is gone. assertTabs compares the visible
 * bar's menu titles with the expected list, confirms the screen opens on HomeFragment, and taps
 * every tab. After each tap it checks the fragment in R.id.container and the bar's selected item.
 * The operator gets four tabs on nav_view, while driver and helper get three on nav_helper.
 */
package com.elvezo.konkretpam_tim

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elvezo.konkretpam_tim.LoginFlow.DRIVER_DEVICE
import com.elvezo.konkretpam_tim.LoginFlow.HELPER_DEVICE
import com.elvezo.konkretpam_tim.LoginFlow.OPERATOR_DEVICE
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.ui.fragment.armada.ArmadaFragment
import com.elvezo.konkretpam_tim.ui.fragment.home.HomeFragment
import com.elvezo.konkretpam_tim.ui.fragment.poin.PoinFragment
import com.elvezo.konkretpam_tim.ui.fragment.profil.ProfileFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * After a real login (by phone, known device) the main screen shows the bottom bar of the role, and
 * each tab opens its fragment.
 */
@RunWith(RobolectricTestRunner::class)
class MainTabsTest {

    @Before
    fun backend() {
        TestBackend.start()
    }

    /**
     * Builds MainActivity from the login's own intent and idles 500 ms; if main had started
     * LoginActivity by then, it did not accept the saved session.
     */
    private fun openMain(next: Intent): MainActivity {
        assertEquals(MainActivity::class.java.name, next.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        TestSupport.idleFor(500)
        val started = shadowOf(main).nextStartedActivity
        assertNotEquals("a logged-in user stays on main", LoginActivity::class.java.name, started?.component?.className)
        return main
    }

    /**
     * Idles 300 ms first so that fragment transactions from the last tap are committed before the
     * container is read.
     */
    private fun current(main: AppCompatActivity): Fragment? {
        TestSupport.idleFor(300)
        return main.supportFragmentManager.findFragmentById(R.id.container)
    }

    private fun assertTabs(main: MainActivity, shown: BottomNavigationView, hidden: BottomNavigationView,
                           tabs: List<Pair<String, Class<out Fragment>>>) {
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals(View.GONE, hidden.visibility)
        val menu = shown.menu
        // Comparing titles in menu order checks both the number of tabs and their order.
        assertEquals(tabs.map { it.first }, (0 until menu.size()).map { menu.getItem(it).title.toString() })
        assertTrue("opens on Beranda", current(main) is HomeFragment)

        // Tap each tab (its item view carries the menu item id), last to first, then Beranda again.
        val order = (1 until tabs.size).reversed() + 0
        for (i in order) {
            val item = menu.getItem(i)
            // The item id finds the item's view inside the bar, and tapping it goes through the
            // bar's own selection handling.
            LoginFlow.tap(shown.findViewById(item.itemId))
            val fragment = current(main)
            assertTrue("${item.title} opens ${tabs[i].second.simpleName}, got $fragment", tabs[i].second.isInstance(fragment))
            // The bar's selected item must follow the tap, not just the fragment.
            assertEquals(item.itemId, shown.selectedItemId)
        }
    }

    @Test
    fun operatorSeesBerandaArmadaPoinProfil() {
        // The phone is typed in local form; with a known device the login skips the OTP and
        // returns main's intent.
        val main = openMain(LoginFlow.loginKnownDevice("081234567801", OPERATOR_DEVICE))
        assertTabs(main, main.findViewById(R.id.nav_view), main.findViewById(R.id.nav_helper), listOf(
            "Beranda" to HomeFragment::class.java, "Armada" to ArmadaFragment::class.java,
            "Poin" to PoinFragment::class.java, "Profil" to ProfileFragment::class.java))
    }

    @Test
    fun driverSeesBerandaPoinProfil() {
        val main = openMain(LoginFlow.loginKnownDevice("081234567803", DRIVER_DEVICE))
        // The bars swap here: nav_helper is expected visible and nav_view gone.
        assertTabs(main, main.findViewById(R.id.nav_helper), main.findViewById(R.id.nav_view), listOf(
            "Beranda" to HomeFragment::class.java, "Poin" to PoinFragment::class.java,
            "Profil" to ProfileFragment::class.java))
    }

    @Test
    fun helperSeesBerandaPoinProfil() {
        val main = openMain(LoginFlow.loginKnownDevice("081234567805", HELPER_DEVICE))
        assertTabs(main, main.findViewById(R.id.nav_helper), main.findViewById(R.id.nav_view), listOf(
            "Beranda" to HomeFragment::class.java, "Poin" to PoinFragment::class.java,
            "Profil" to ProfileFragment::class.java))
    }
}

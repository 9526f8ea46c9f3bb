/*
 * Tests the points tab of MainActivity against the test backend, with a session written into
 * App.pref from a UserRepo login. The first test checks the total in tv_my_poin and the first page
 * of history rows: sign, title, date and colour. It then checks that scrolling to the end of the
 * NestedScrollView pages more rows in, and that a refresh starts the paging over. The second test
 * opens main with the extras a push notification or the notification list would pass. It checks
 * that the points tab is selected on the role's bar and that an empty history shows its message.
 */
package com.elvezo.konkretpam_tim

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.network.response.LoginResponse
import com.elvezo.konkretpam_tim.repository.UserRepo
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.fragment.poin.PoinFragment
import com.elvezo.konkretpam_tim.utilities.Config
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Points tab: total, signed and coloured history, next page on scroll, empty state, deep links. */
@RunWith(RobolectricTestRunner::class)
class PoinTest {

    /**
     * Stores the response's token, user, role_id as a string, the login flag and
     * setPertama(false), as a finished login would.
     */
    private fun session(r: LoginResponse) = with(App.pref) {
        setToken(r.data.token); setUser(r.data.user); setRole(r.data.user.role_id.toString()); setLoginStatus(true); setPertama(false)
    }

    /**
     * With the default empty intent no deep link is given, so main opens on its first tab.
     */
    private fun main(intent: Intent = Intent()) = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()

    @Test
    fun pointsTabShowsTotalSignedColouredHistoryAndLoadsNextPagesOnScroll() {
        // TestBackend.start() runs inside let so the backend is up before imeiCheck is called.
        session(TestBackend.start().let { UserRepo().imeiCheck("device-op-1", "+6281234567801", "").blockingFirst() })
        val main = main()
        // Taps the points item's view on the operator bar to switch tabs.
        main.findViewById<BottomNavigationView>(R.id.nav_view).findViewById<View>(R.id.navigation_poin).performClick()
        TestSupport.waitUntil { main.findViewById<TextView>(R.id.tv_my_poin)?.text == "325" }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is PoinFragment)
        val rv = main.findViewById<RecyclerView>(R.id.rv_data)
        // The first page holds 10 rows.
        TestSupport.waitUntil { rv.adapter?.itemCount == 10 }
        TestSupport.idleFor(100)
        // Only rows bound on screen have a holder; any other position makes !! throw.
        fun row(i: Int, id: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id)

        // newest first: #12 +40 (13 Jul 09:00), #11 +35, #10 -15 (08 Jul 15:30)
        assertEquals(listOf("+40", main.getString(R.string.teks_penambahan_point), "13 Juli 2024 09:00"),
            listOf(R.id.tv_poin, R.id.tv_title, R.id.tv_date).map { row(0, it).text.toString() })
        // Additions are drawn in colorPrimary and deductions in red.
        assertEquals(ContextCompat.getColor(main, R.color.colorPrimary), row(0, R.id.tv_poin).currentTextColor)
        assertEquals(listOf("-15", main.getString(R.string.teks_pengurangan_poin), "08 Juli 2024 15:30"),
            listOf(R.id.tv_poin, R.id.tv_title, R.id.tv_date).map { row(2, it).text.toString() })
        assertEquals(ContextCompat.getColor(main, R.color.red), row(2, R.id.tv_poin).currentTextColor)
        assertEquals(View.GONE, main.findViewById<View>(R.id.div_empty).visibility)

        // the end of the scroll asks for page 2 (the two oldest rows), then page 3 is empty
        val scroll = main.findViewById<NestedScrollView>(R.id.scroll)
        // Idles so layout settles, then scrolls until the child's bottom meets the viewport's
        // bottom; a child bottom of 3000 with a height of 800 gives scrollY 2200.
        val scrollToEnd = { TestSupport.idleFor(100); scroll.scrollTo(0, scroll.getChildAt(0).bottom - scroll.height) }
        scrollToEnd()
        // Page 2 adds two rows, taking the count from 10 to 12.
        TestSupport.waitUntil { rv.adapter?.itemCount == 12 }
        TestSupport.idleFor(100)
        assertEquals(listOf("+30", "+50"), (10..11).map { row(it, R.id.tv_poin).text.toString() })
        assertEquals("02 Mei 2024 09:00", row(11, R.id.tv_date).text)
        scrollToEnd()
        // The real sleep gives a request for page 3 time to start; waiting for the bottom shimmer
        // to hide and then finding 12 rows shows page 3 added nothing.
        Thread.sleep(500)
        TestSupport.waitUntil { main.findViewById<View>(R.id.shimmer_bottom).visibility == View.GONE }
        assertEquals(12, rv.adapter!!.itemCount)

        // a refresh starts the paging over: the end loads page 2 again
        val swipe = main.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The listener is read from SwipeRefreshLayout's private mListener field by reflection and
        // called directly, so onRefresh runs without a swipe gesture.
        TestSupport.waitUntil { !swipe.isRefreshing }
        scrollToEnd()
        // After the refresh, scrolling to the end must again reach 12 rows.
        TestSupport.waitUntil { rv.adapter?.itemCount == 12 }
    }

    @Test
    fun pointHistoryDeepLinksOpenThePointsTabForEachRoleAndEmptyHistoryShowsMessage() {
        // driver (helper bar): extras type=PointHistory, as a tapped push notification carries them
        session(TestBackend.start().let { UserRepo().imeiCheck("device-drv-1", "+6281234567803", "").blockingFirst() })
        // Passes the extra "type" with the value "PointHistory".
        val driver = main(Intent().putExtra("type", "PointHistory"))
        TestSupport.waitUntil { driver.findViewById<TextView>(R.id.tv_my_poin)?.text == "25" }
        // The driver uses nav_helper, which must be shown with its points item checked.
        assertTrue(driver.findViewById<BottomNavigationView>(R.id.nav_helper).run { isShown && menu.findItem(R.id.navigation_poin).isChecked })

        // operator without any points: Config.extra_bool, as the notification list sends it
        session(UserRepo().loginByEmail(User().apply { email = "agus.wijaya@konkretpam.test" }).blockingFirst())
        // This deep link uses Config.extra_bool set to true instead of the "type" extra.
        val operator = main(Intent().putExtra(Config.extra_bool, true))
        TestSupport.waitUntil { operator.findViewById<View>(R.id.div_empty)?.visibility == View.VISIBLE }
        assertTrue(operator.findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.navigation_poin).isChecked)
        // With no history, the total reads "0" and the list holds zero rows.
        assertEquals("0", operator.findViewById<TextView>(R.id.tv_my_poin).text)
        assertEquals(0, operator.findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount)
    }
}

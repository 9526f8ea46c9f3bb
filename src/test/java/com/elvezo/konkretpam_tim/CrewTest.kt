/*
 * Opens the crew editor from the order detail of booking 11. The tests check its list, the driver
 * and helper pick sheets with search, removal, and that the screen still works after recreate.
 * Before each test, every crew member who is not an operator is deleted through CrewRepo, so each
 * test starts from the operator alone. open reaches TambahCrewActivity through the detail screen's
 * edit link and keeps its controller for recreate. picker, search and pick then work through
 * ShadowDialog's latest dialog, waiting on adapter counts because loads are asynchronous.
 */
package com.elvezo.konkretpam_tim

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.awaitDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.text
import com.elvezo.konkretpam_tim.repository.CrewRepo
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.tambahCrew.TambahCrewActivity
import com.elvezo.konkretpam_tim.utilities.Config
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** The crew of booking 11 (operator 1 alone, CONFIRMED) edited from the order detail. */
@RunWith(RobolectricTestRunner::class)
class CrewTest {

    @Before
    fun login() {
        CrewProfileSupport.login("+6281234567801", "device-op-1")
        // role_id 2 is kept, so the operator stays. blockingFirst makes each delete finish before
        // the screen is opened.
        CrewRepo().listCrew(11).blockingFirst().data.booking_crews.filter { it.user.role_id != 2 }
            .forEach { CrewRepo().deleteCrew(it.id).blockingFirst() }
    }

    /** The rows as (name, role, remove icon shown). */
    private fun rows(rv: RecyclerView) = CrewProfileSupport.rows(rv).map {
        // ic_close shows whether a row can be removed.
        Triple(text(it, R.id.tv_name), text(it, R.id.tv_role), CrewProfileSupport.visible(it, R.id.ic_close))
    }

    /**
     * Kept so the recreate test can rebuild the same activity.
     */
    private lateinit var controller: ActivityController<TambahCrewActivity>

    private fun open(): TambahCrewActivity {
        val detail = Robolectric.buildActivity(DetailOrderActivity::class.java, Intent().putExtra(Config.extra_id, "11")).setup().get()
        val edit = detail.findViewById<View>(R.id.tv_edit_crew)
        // The edit link shows only after the detail has loaded.
        TestSupport.waitUntil { edit.visibility == View.VISIBLE }
        edit.performClick()
        val started = shadowOf(detail).nextStartedActivity
        // The booking id is passed on to the crew screen as the same string.
        assertEquals("11", started.getStringExtra(Config.extra_id))
        controller = Robolectric.buildActivity(TambahCrewActivity::class.java, started).setup()
        val screen = controller.get()
        // A single row means the list holds only the operator.
        TestSupport.waitUntil { screen.findViewById<RecyclerView>(R.id.rv_data).adapter?.itemCount == 1 }
        return screen
    }

    /** Add button, then driver or helper in the category sheet; the pick list sheet once loaded. */
    private fun picker(screen: TambahCrewActivity, category: Int): View {
        screen.findViewById<View>(R.id.div_add_crew).performClick()
        // The latest dialog is first the category sheet. After the click, the latest dialog is the
        // pick list.
        ShadowDialog.getLatestDialog().findViewById<View>(category).performClick()
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // div_loading gone means the candidates have arrived.
        TestSupport.waitUntil { sheet.findViewById<View>(R.id.div_loading).visibility == View.GONE }
        return sheet
    }

    private fun search(sheet: View, query: String, count: Int) {
        // The query is not submitted, so the list has to filter on the text change alone.
        sheet.findViewById<SearchView>(R.id.sv_crew).setQuery(query, false)
        TestSupport.waitUntil { sheet.findViewById<RecyclerView>(R.id.rv_data).adapter!!.itemCount == count }
    }

    private fun pick(screen: TambahCrewActivity, sheet: View, name: String, crewAfter: Int) {
        val rv = sheet.findViewById<RecyclerView>(R.id.rv_data)
        // Both calls lay out the same rows, so the index found by name picks the right view to
        // click.
        CrewProfileSupport.rows(rv)[rows(rv).indexOfFirst { it.first == name }].findViewById<View>(R.id.div_main).performClick()
        awaitDialog(SweetAlertDialog.SUCCESS_TYPE)
        // crewAfter is the expected crew size after the add, e.g. 2 for the operator plus one.
        TestSupport.waitUntil { screen.findViewById<RecyclerView>(R.id.rv_data).adapter?.itemCount == crewAfter }
    }

    private fun names(sheet: View) = rows(sheet.findViewById(R.id.rv_data)).map { it.first }

    @Test
    fun crewListAddDriverFoundBySearchThenRemoveIt() {
        val screen = open()
        val list = screen.findViewById<RecyclerView>(R.id.rv_data)
        assertEquals(listOf(Triple("Budi Santoso", "OPERATOR", false)), rows(list))

        val sheet = picker(screen, R.id.div_driver)
        assertEquals(listOf("Dedi Kurniawan", "Eko Prasetyo"), names(sheet))
        search(sheet, "eko", 1)
        assertEquals(Triple("Eko Prasetyo", "DRIVER", false), rows(sheet.findViewById(R.id.rv_data)).single())
        pick(screen, sheet, "Eko Prasetyo", 2)
        // After an add, the add LiveData holds a non-null result.
        assertNotNull(screen.viewModel.add().value)
        // The added member shows the remove icon; the operator's row at index 0 does not.
        assertEquals(Triple("Eko Prasetyo", "DRIVER", true), rows(list)[1])

        CrewProfileSupport.rows(list)[1].findViewById<View>(R.id.ic_close).performClick()
        awaitDialog(SweetAlertDialog.SUCCESS_TYPE)
        TestSupport.waitUntil { list.adapter?.itemCount == 1 }
        assertEquals("Budi Santoso", rows(list).single().first)
        TestSupport.shot(screen, "crew")
    }

    @Test
    fun pickListsLeaveOutCrewHelpersAndAllDriversOnceOneIsIn() {
        val screen = open()
        var sheet = picker(screen, R.id.div_helper)
        search(sheet, "fajar", 1)
        pick(screen, sheet, "Fajar Nugroho", 2)

        // The earlier search must not stay on the list fetched next.
        sheet = picker(screen, R.id.div_helper)
        // Only the two helpers not yet in the crew are left.
        assertEquals(listOf("Gilang Ramadhan", "Hendra Saputra"), names(sheet))
        // Dismissed so the next picker starts from the add button and not from this sheet.
        ShadowDialog.getLatestDialog().dismiss()

        pick(screen, picker(screen, R.id.div_driver), "Dedi Kurniawan", 3)
        assertEquals(listOf("OPERATOR", "HELPER", "DRIVER"), rows(screen.findViewById(R.id.rv_data)).map { it.second })
        sheet = picker(screen, R.id.div_driver)
        // With one driver in the crew the driver list is empty: the rows are hidden and the empty
        // view shows its own text and image.
        assertEquals(listOf(false, true), listOf(R.id.rv_data, R.id.div_empty).map { CrewProfileSupport.visible(sheet, it) })
        assertEquals(screen.getString(R.string.teks_tidak_ada_driver), text(sheet, R.id.tv_kosong))
        assertEquals(R.drawable.ic_concrete_pump_driver_kosong, shadowOf(sheet.findViewById<ImageView>(R.id.iv_asset_kosong).drawable).createdFromResId)
    }

    @Test
    fun turningTheScreenAfterAPickListLoadedKeepsTheCrewScreenWorking() {
        picker(open(), R.id.div_driver)
        ShadowDialog.getLatestDialog().dismiss()
        // recreate rebuilds the activity as a rotation would. The new instance must reload its
        // crew and open a pick sheet again.
        controller.recreate()
        val again = controller.get()
        TestSupport.waitUntil { again.findViewById<RecyclerView>(R.id.rv_data).adapter?.itemCount == 1 }
        assertEquals(listOf("Dedi Kurniawan", "Eko Prasetyo"), names(picker(again, R.id.div_driver)))
    }
}

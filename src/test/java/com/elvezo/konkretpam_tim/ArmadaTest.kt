/*
 * Drives the Armada tab of MainActivity as two seeded operators. The tests read the pump's spec
 * and maintenance history, start a repair through the note sheet, and finish it. Each test logs in
 * through CrewProfileSupport, opens the tab, and waits for its shimmer to go. It then reads rows
 * and button visibility and awaits success or error dialogs by SweetAlert type. The second test
 * changes the backend behind the open screen with ArmadaRepo, checks the error the out-of-date
 * screen shows, then checks the refreshed history.
 */
package com.elvezo.konkretpam_tim

import android.view.View
import android.widget.EditText
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.awaitDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.text
import com.elvezo.konkretpam_tim.CrewProfileSupport.visible
import com.elvezo.konkretpam_tim.repository.ArmadaRepo
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.*

/** The operator's concrete pump on the Armada tab, and its maintenance. */
@RunWith(RobolectricTestRunner::class)
class ArmadaTest {
    // Dates use the Indonesian long month, e.g. 13 Mei 2024. A repair started in a test starts on
    // this date.
    private val today = SimpleDateFormat("dd MMMM yyyy", Locale("ID")).format(Date())

    // Selecting the nav item swaps the fragment in R.id.container. The short idle lets that change
    // happen before the fragment is looked up.
    private fun armadaTab(main: MainActivity): View {
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_armada
        TestSupport.idleFor(100)
        val view = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // The shimmer is hidden once data has arrived, so the fields read after this are filled.
        TestSupport.waitUntil { view.findViewById<View>(R.id.shimmer).visibility == View.GONE }
        return view
    }

    /** The history rows as (note, dates, status). */
    private fun history(view: View) = CrewProfileSupport.rows(view.findViewById(R.id.rv_data))
        .map { Triple(text(it, R.id.tv_title), text(it, R.id.tv_date), text(it, R.id.tv_status)) }

    /** Which of Perbaiki Armada and Selesaikan Perbaikan show. */
    private fun buttons(view: View) = listOf(visible(view, R.id.btn_perbaiki), visible(view, R.id.btn_selesai))

    // Acts on the latest dialog, which is the sheet opened just before. With a null note the field
    // is not touched, so confirming an empty field triggers the missing-note error.
    private fun confirmSheet(note: String? = null) {
        val sheet = ShadowDialog.getLatestDialog()
        note?.let { sheet.findViewById<EditText>(R.id.edt_catatan).setText(it) }
        sheet.findViewById<View>(R.id.btn_setuju).performClick()
    }

    @Test
    fun pumpSpecAndHistoryThenMaintenanceStartedWithNoteAndFinished() {
        CrewProfileSupport.login("+6281234567801", "device-op-1")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val view = armadaTab(main)
        assertEquals(listOf("Concrete Pump Long Boom 36M (B 9123 KPA)", "Tersedia", "90", "36", "32", "25000 Pipa", "26 Ton", "10.2 x 2.5 x 3.9 Meter"),
            listOf(R.id.tv_name_nopol, R.id.tv_status, R.id.tv_kapasitas, R.id.tv_vertical, R.id.tv_horizontal, R.id.tv_pipa, R.id.tv_value, R.id.tv_dimensi).map { text(view, it) })
        assertTrue(text(view, R.id.tv_deskripsi).startsWith("Truk pompa beton boom 36 meter"))
        // The thumbnail counts as loaded only when it is a bitmap not built from the img_empty
        // placeholder.
        TestSupport.waitUntil { CrewProfileSupport.loaded(view.findViewById(R.id.iv_thumb), R.drawable.img_empty) }
        assertEquals(listOf(Triple("Servis hidrolik boom", "13 Mei 2024 - 14 Mei 2024", "Selesai"),
            Triple("Ganti seal piston pompa", "04 Maret 2024 - 06 Maret 2024", "Selesai")), history(view))
        // An available pump shows only the start-repair button.
        assertEquals(listOf(true, false), buttons(view))

        view.findViewById<View>(R.id.btn_perbaiki).performClick()
        confirmSheet()
        // Confirming with no note sets an error on the field. The following confirmSheet then
        // fills the note in the latest dialog.
        assertEquals(main.getString(R.string.masukan_catatan), ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.edt_catatan).error)
        confirmSheet("Ganti pipa boom")
        assertEquals("Perbaikan dimulai", awaitDialog(SweetAlertDialog.SUCCESS_TYPE).contentText)
        TestSupport.waitUntil { text(view, R.id.tv_status) == "Dalam Perbaikan" }
        // The new repair is the first row, with only today's date and no end date yet.
        assertEquals(Triple("Ganti pipa boom", today, "Dalam Perbaikan"), history(view)[0])
        assertEquals(listOf(false, true), buttons(view))
        TestSupport.shot(main, "armada-in-repair")

        view.findViewById<View>(R.id.btn_selesai).performClick()
        // The finish sheet's text ends with the running repair's note.
        assertTrue(text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_deskripsi).endsWith("Ganti pipa boom"))
        confirmSheet()
        assertEquals("Perbaikan selesai", awaitDialog(SweetAlertDialog.SUCCESS_TYPE).contentText)
        TestSupport.waitUntil { text(view, R.id.tv_status) == "Tersedia" }
        // The new repair joins the two seeded rows, and all three are now finished.
        assertEquals(listOf("Selesai", "Selesai", "Selesai"), history(view).map { it.third })
        assertEquals(listOf(true, false), buttons(view))
    }

    @Test
    fun emptyHistoryThenRepairFinishedElsewhereShowsErrorAndFinishedRowOnReturn() {
        CrewProfileSupport.login("+6281234567802", "device-op-2")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var view = armadaTab(main)
        assertEquals("Concrete Pump Standard 28M (B 9456 KPB)", text(view, R.id.tv_name_nopol))
        // Operator 2's pump has no history, so the empty view shows instead of rows.
        assertTrue(visible(view, R.id.div_empty) && history(view).isEmpty())

        view.findViewById<View>(R.id.btn_perbaiki).performClick()
        confirmSheet("Kebocoran selang hidrolik")
        awaitDialog(SweetAlertDialog.SUCCESS_TYPE)
        TestSupport.waitUntil { visible(view, R.id.btn_selesai) }
        assertEquals(listOf(Triple("Kebocoran selang hidrolik", today, "Dalam Perbaikan")), history(view))
        assertTrue(!visible(view, R.id.div_empty))

        // Finished on another device while this screen still shows the repair running.
        ArmadaRepo().completeMaintenance(2).blockingFirst()
        view.findViewById<View>(R.id.btn_selesai).performClick()
        confirmSheet()
        // The screen still offers finishing, so the server's 422 reaches the user as an error
        // dialog with the code in front.
        assertEquals("Error 422 - Tidak ada perbaikan yang sedang berjalan", awaitDialog(SweetAlertDialog.ERROR_TYPE).contentText)

        // Switching away and back builds the tab again, which then shows the server's current
        // data.
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_beranda
        view = armadaTab(main)
        val row = history(view).single()
        // The row now has an end date after today's start date, and its status is finished.
        assertTrue(row.second.startsWith("$today - ") && row.third == "Selesai")
        assertEquals(listOf("Tersedia", "true", "false"), listOf(text(view, R.id.tv_status)) + buttons(view).map { "$it" })
    }
}

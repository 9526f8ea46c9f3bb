/*
 * Checks the FAQ list and the help contacts screen while logged in as the seeded driver, using
 * CrewProfileSupport to log in, collect rows and read texts. The FAQ test follows a row tap into
 * WebViewActivity by building that activity from the intent that was started and reading the HTML
 * it loaded. The help tests check each contact's label, value and icon, then which intent a tap
 * starts for each contact type, including the case where no installed app can take it.
 */
package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.elvezo.konkretpam_tim.CrewProfileSupport.text
import com.elvezo.konkretpam_tim.model.FAQ
import com.elvezo.konkretpam_tim.ui.activity.WebViewActivity
import com.elvezo.konkretpam_tim.ui.activity.faq.FAQActivity
import com.elvezo.konkretpam_tim.ui.activity.help.HelpActivity
import com.elvezo.konkretpam_tim.utilities.Config
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** FAQ and help contacts, as driver 3. */
@RunWith(RobolectricTestRunner::class)
class FaqHelpTest {

    /**
     * Runs before each test, so every screen opens with a stored session.
     */
    @Before
    fun login() = CrewProfileSupport.login("+6281234567803", "device-drv-1")

    /**
     * The list comes from the backend asynchronously, so this waits until the adapter reports
     * exactly count items before collecting the rows.
     */
    private fun rows(activity: Activity, id: Int, count: Int): List<View> {
        val rv = activity.findViewById<RecyclerView>(id)
        TestSupport.waitUntil { rv.adapter?.itemCount == count }
        return CrewProfileSupport.rows(rv)
    }

    @Test
    fun faqListFromServerAndTapOpensEntryInWebView() {
        val faq = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        assertEquals("FAQ", text(faq.window.decorView, R.id.toolbar_title))
        val rows = rows(faq, R.id.rv_data, 3)
        assertEquals(listOf("Bagaimana cara memulai pekerjaan?", "Siapa yang mengirim bukti sampai lokasi?", "Bagaimana poin dihitung?"),
            rows.map { text(it, R.id.tv_title) })
        // The answer body is compared after trimming, so whitespace around the text is not part of
        // the check.
        assertEquals("Buka detail booking berstatus Disetujui Customer, lalu tekan Mulai Pekerjaan.", text(rows[0], R.id.tv_isi).trim())

        rows[1].findViewById<View>(R.id.div_main).performClick()
        val open = shadowOf(faq).nextStartedActivity
        // The tapped second row passes its FAQ model, with id 2, as a parcelable extra.
        assertEquals(2, open.getParcelableExtra<FAQ>(Config.extra_model)!!.id)
        // Building WebViewActivity from that same intent checks that the extra is enough to show
        // the entry.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, open).setup().get()
        assertEquals("Siapa yang mengirim bukti sampai lokasi?", text(web.window.decorView, R.id.toolbar_title))
        // The shadow WebView records the last loadDataWithBaseURL call, so the page content and
        // MIME type can be read without rendering.
        val page = shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadDataWithBaseURL
        assertEquals("<p>Crew yang menekan <b>Berangkat Sekarang</b> (driver atau operator) mengunggah foto bukti sampai.</p>", page.data)
        assertEquals("text/html", page.mimeType)
    }

    @Test
    fun helpContactsWithTheirLabelsAndIcons() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        assertEquals("Bantuan", text(help.window.decorView, R.id.toolbar_title))
        // The help screen is expected to show four contacts: phone, WhatsApp, email and website.
        val rows = rows(help, R.id.rv_help, 4)
        assertEquals(listOf("Telepon" to "02150001234", "WhatsApp" to "6281299990000", "Email" to "bantuan@konkretpam.test",
            "WEBSITE" to "https://konkretpam.test/bantuan"), rows.map { text(it, R.id.tv_name) to text(it, R.id.tv_value) })
        // The placeholder is gone once the rows have arrived.
        assertFalse(CrewProfileSupport.visible(help.window.decorView, R.id.shimmer))
        TestSupport.waitUntil { CrewProfileSupport.loaded(rows[3].findViewById(R.id.iv_kontak), R.drawable.img_empty) }
        TestSupport.shot(help, "help")
    }

    @Test
    fun helpTapRoutesByType() {
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        val rows = rows(help, R.id.rv_help, 4)
        // Returns the next started intent, or null if the tap started nothing.
        fun tap(i: Int): Intent? { rows[i].findViewById<View>(R.id.div_main).performClick(); return shadowOf(help).nextStartedActivity }
        fun Intent.view() = listOf(action, dataString)

        // Phone opens the dialer with a tel: URI, and WhatsApp becomes a web link that carries the
        // number as a query parameter.
        assertEquals(listOf(Intent.ACTION_DIAL, "tel:02150001234"), tap(0)!!.view())
        assertEquals(listOf(Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=6281299990000"), tap(1)!!.view())
        assertEquals(listOf(Intent.ACTION_VIEW, "https://konkretpam.test/bantuan"), tap(3)!!.view())

        // E-mail only when a mail app can take it.
        assertNull(tap(2))
        // Registering a handler for ACTION_SENDTO with mailto: makes the same tap start the mail
        // intent.
        CrewProfileSupport.handles(help, Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "com.example.mail")
        val mail = tap(2)!!
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:"), mail.view())
        assertArrayEquals(arrayOf("bantuan@konkretpam.test"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Bantuan", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        // No app takes the WhatsApp or website link: the tap does nothing.
        shadowOf(help.application).checkActivities(true)
        assertNull(tap(1))
        assertNull(tap(3))
    }
}

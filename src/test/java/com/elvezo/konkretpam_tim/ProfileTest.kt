/*
 * Robolectric tests of the helper's profile tab and the screens it opens, run against the local
 * test backend with the fixed phone logged in before each test. profileTab builds MainActivity,
 * switches the bottom navigation to the profile item, drains the activities started on the way and
 * waits for the loading shimmer to hide. Each test therefore starts from a loaded fragment view.
 * Tests then click views and check started intents, dialogs, App fields, stored preferences and
 * backend state. The avatar test passes the pick intent through Picker.CameraActivity and a
 * written capture file, then feeds the result back to MainActivity.
 */
package com.elvezo.konkretpam_tim

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.*
import android.widget.ImageView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.awaitDialog
import com.elvezo.konkretpam_tim.CrewProfileSupport.loaded
import com.elvezo.konkretpam_tim.CrewProfileSupport.text
import com.elvezo.konkretpam_tim.CrewProfileSupport.handles
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.fcm.MyFirebaseMesssagingService
import com.elvezo.konkretpam_tim.model.Setting
import com.elvezo.konkretpam_tim.repository.SettingRepo
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.*
import com.elvezo.konkretpam_tim.ui.activity.faq.FAQActivity
import com.elvezo.konkretpam_tim.ui.activity.help.HelpActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Picker
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.io.File

/** Profile tab (helper 5), about / privacy / terms, photo view, edit profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * The phone serves as login, as the text expected in tv_phone and as the key under which the
     * backend records the FCM token.
     */
    private val phone = "+6281234567805"

    /**
     * Runs before every test, so each test starts with this phone and device id logged in.
     */
    @Before
    fun login() = CrewProfileSupport.login(phone, "device-hlp-1")

    /**
     * Returns the activity and the profile fragment's view once the profile data has been shown.
     */
    private fun profileTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.nav_helper).selectedItemId = R.id.navigation_profil
        // Gives the fragment transaction started by the navigation change time to run on the main
        // looper.
        TestSupport.idleFor(100)
        // nextStartedActivity removes one intent from the shadow's queue per call, so this loop
        // empties it; later assertions then see only intents started by the clicks under test.
        while (shadowOf(main).nextStartedActivity != null) Unit // the permission request
        val view = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        // The shimmer hides only after the profile answer arrives from the IO thread, and
        // waitUntil keeps idling the main looper until then.
        TestSupport.waitUntil { view.findViewById<View>(R.id.shimmer).visibility == View.GONE }
        return main to view
    }

    @Test
    fun profileFromServerStoresSettingSendsFcmTokenAndUploadsCameraAvatar() {
        // An empty Setting is stored first, so the wait below can only pass if opening the tab
        // fetched and stored the settings again.
        App.pref.setSetting(Setting())
        // The token is handed over before the tab opens; the backend must later hold it under this
        // phone.
        Robolectric.setupService(MyFirebaseMesssagingService::class.java).onNewToken("fcm-hlp-5")
        val (main, view) = profileTab()
        // Views and expected texts are paired by position: name, role, phone, e-mail, version.
        assertEquals(listOf("Fajar Nugroho", "HELPER", phone, "fajar.nugroho@konkretpam.test", "Versi 1.0.0"),
            listOf(R.id.tv_name, R.id.tv_role, R.id.tv_phone, R.id.tv_email, R.id.tv_Versi).map { text(view, it) })
        TestSupport.waitUntil { App.pref.getSetting().term_and_condition.contains("Crew wajib memakai APD") }
        TestSupport.waitUntil { TestBackend.start().state().fcmToken(phone) == "fcm-hlp-5" }

        view.findViewById<View>(R.id.iv_edit_avatar).performClick()
        // The pick intent is replayed into CameraActivity, whose own request must be an image
        // capture.
        val pick = shadowOf(main).nextStartedActivityForResult.intent
        val camera = Robolectric.buildActivity(Picker.CameraActivity::class.java, pick).setup().get()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // A 40 by 30 bitmap in a single colour, saved as PNG at quality 100, gives known bytes to
        // compare with the uploaded file.
        val photo = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF3366CC.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // Writing to the EXTRA_OUTPUT path does what a camera app would do before answering
        // RESULT_OK.
        File(capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!).writeBytes(photo)
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null)
        // CameraActivity's result code and intent are forwarded to MainActivity under the original
        // pick request, which completes the chain.
        shadowOf(main).receiveResult(pick, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)

        // The success dialog appears only after the upload has answered.
        awaitDialog(SweetAlertDialog.SUCCESS_TYPE)
        assertTrue(App.user.avatar.startsWith("uploads/avatar/"))
        // The backend must store exactly the captured bytes under the new avatar path, and the
        // stored user must carry the same path.
        assertArrayEquals(photo, TestBackend.start().state().file(App.user.avatar).bytes)
        assertEquals(App.user.avatar, App.pref.getUser()!!.avatar)
        TestSupport.waitUntil { loaded(view.findViewById(R.id.iv_avatar), R.drawable.img_profil_default) }
        // Draws the decor view into target/shots/profile.png unless the shots.dir property names
        // another folder.
        TestSupport.shot(main, "profile")
    }

    @Test
    fun profileLinksOpenTheirScreensAndTheStorePage() {
        val (main, view) = profileTab()
        // Each click must start exactly one activity of the mapped class; since
        // nextStartedActivity takes one intent per call, each assertion sees only its own click's
        // intent.
        mapOf(R.id.tv_edit_profil to EditProfilActivity::class.java, R.id.layout_about_us to AboutUsActivity::class.java,
            R.id.layout_faq to FAQActivity::class.java, R.id.layout_help to HelpActivity::class.java,
            R.id.layout_privasi to PrivacyPoliceActivity::class.java, R.id.layout_terms_condition to TermsConditionActivity::class.java
        ).forEach { (id, screen) ->
            view.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component?.className)
        }

        // The expected store intent is built from the app's own package name and is passed to
        // handles with the store package before the rating row is clicked.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${main.packageName}"))
        handles(main, market, "com.android.vending")
        view.findViewById<View>(R.id.layout_rating).performClick()
        val store = shadowOf(main).nextStartedActivity
        // Action, data and the component's package must all match the market intent.
        assertEquals(listOf(Intent.ACTION_VIEW, market.dataString, "com.android.vending"), listOf(store.action, store.dataString, store.component?.packageName))
    }

    @Test
    fun logoutAsksFirstThenClearsSessionAndOpensLoginAlone() {
        val (main, view) = profileTab()
        view.findViewById<View>(R.id.btn_keluar).performClick()
        // The first tap on logout must only ask, with the string teks_tanya_keluar as the dialog's
        // text.
        var dialog = awaitDialog(SweetAlertDialog.WARNING_TYPE)
        assertEquals(main.getString(R.string.teks_tanya_keluar), dialog.contentText)
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.cancel_button).performClick()
        // After cancelling, the session must stay logged in and no activity may have started.
        TestSupport.idleFor(1000)
        assertTrue(App.pref.getStatusLogin())
        assertNull(shadowOf(main).nextStartedActivity)

        view.findViewById<View>(R.id.btn_keluar).performClick()
        // The second dialog is read as the latest one ShadowDialog tracks.
        dialog = ShadowDialog.getLatestDialog() as SweetAlertDialog
        dialog.findViewById<View>(cn.pedant.SweetAlert.R.id.confirm_button).performClick()
        TestSupport.idleFor(1000)
        // Confirming clears status, stored token, App.token and App.role to false and empty
        // strings, removes the user and leaves getPertama false.
        assertEquals(listOf(false, "", "", ""), listOf(App.pref.getStatusLogin(), App.pref.getTokens(), App.token, App.role))
        assertNull(App.pref.getUser())
        assertFalse(App.pref.getPertama())
        val login = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The flags must be exactly CLEAR_TASK plus NEW_TASK, so the login screen becomes the only
        // activity in a fresh task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, login.flags)
    }

    @Test
    fun aboutPrivacyAndTermsShowStoredSettingHtmlUnderTheirToolbars() {
        // blockingFirst waits for the settings answer, and storing it means the three screens read
        // from preferences rather than the network.
        App.pref.setSetting(SettingRepo().setting().blockingFirst().data)
        // Each triple gives the screen, its body view and the expected toolbar title, body start
        // and a phrase inside the body.
        listOf(Triple(AboutUsActivity::class.java, R.id.tv_about, listOf("About Us", "Tentang Kami", "Layanan sewa concrete pump")),
            Triple(PrivacyPoliceActivity::class.java, R.id.tv_privacy, listOf("Kebijakan Privasi", "Kebijakan Privasi", "Data lokasi crew")),
            Triple(TermsConditionActivity::class.java, R.id.tv_term, listOf("Syarat & Ketentuan", "Syarat dan Ketentuan", "Bukti sampai dan selesai"))
        ).forEach { (screen, id, expected) ->
            val activity = Robolectric.buildActivity(screen).setup().get()
            assertEquals(expected[0], text(activity.window.decorView, R.id.toolbar_title))
            val body = text(activity.window.decorView, id)
            // The body must hold no "<", so the HTML has been rendered to text; the body is also
            // the failure message.
            assertTrue(body, body.startsWith(expected[1]) && body.contains(expected[2]) && !body.contains("<"))
        }
    }

    @Test
    fun photoViewShowsTheUrlImageFullScreenAndCloses() {
        // The URL points at a seeded file served by the test backend.
        val photo = Robolectric.buildActivity(PhotoViewActivity::class.java,
            Intent().putExtra(Config.extra_url, Config.BASE_URL + "uploads/seed/lokasi-11.png")).setup().get()
        assertTrue(photo.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        TestSupport.waitUntil { loaded(photo.findViewById(R.id.photoview_img_preview), R.drawable.img_empty) }
        photo.findViewById<View>(R.id.photoview_img_close).performClick()
        assertTrue(photo.isFinishing)

        // A missing file cannot be waited for, so 20 rounds of 50 ms real sleep and 50 ms looper
        // time allow the failed load to settle before loaded must report false.
        val missing = Robolectric.buildActivity(PhotoViewActivity::class.java,
            Intent().putExtra(Config.extra_url, Config.BASE_URL + "uploads/none.png")).setup().get()
        repeat(20) { Thread.sleep(50); TestSupport.idleFor(50) }
        assertFalse(loaded(missing.findViewById<ImageView>(R.id.photoview_img_preview), R.drawable.img_empty))
    }

    @Test
    fun editProfileShowsItsToolbarAndGoesBack() {
        // Opening the edit screen needs no extras; only its toolbar title and back button are
        // checked.
        val edit = Robolectric.buildActivity(EditProfilActivity::class.java).setup().get()
        assertEquals("Edit Profil", text(edit.window.decorView, R.id.toolbar_title))
        edit.findViewById<View>(R.id.toolbar_back).performClick()
        assertTrue(edit.isFinishing)
    }
}

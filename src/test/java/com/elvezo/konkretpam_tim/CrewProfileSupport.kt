package com.elvezo.konkretpam_tim

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import cn.pedant.SweetAlert.SweetAlertDialog
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.repository.UserRepo
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** What the crew, fleet, profile and FAQ/help tests share. */
object CrewProfileSupport {

    /** A session for phone on device, through the app's own UserRepo, stored as the login screen stores it. */
    fun login(phone: String, device: String) {
        TestBackend.start()
        // Phone login registers the device, and only then does the imei check below accept it. It
        // is skipped for a device already registered.
        if (device !in TestBackend.start().state().registeredDevices(phone))
            UserRepo().loginByPhone(User().apply { this.phone = phone; imei = device }).blockingFirst()
        val r = UserRepo().imeiCheck(device, phone, "").blockingFirst().data
        // Stores the session the way the login screen does, so activities start logged in.
        App.pref.setToken(r.token); App.pref.setUser(r.user); App.pref.setRole(r.user.role_id.toString())
        App.pref.setLoginStatus(true); App.pref.setPertama(false)
    }

    /** The row views of a recycler, laid out. */
    fun rows(rv: RecyclerView): List<View> {
        // Falls back to 320 when the recycler hasn't been laid out yet; the 4000 limit leaves room
        // for every row to bind.
        val width = if (rv.width > 0) rv.width else 320
        rv.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(rv.left, rv.top, rv.left + width, rv.top + rv.measuredHeight)
        // Throws if a row got no view holder, e.g. when the rows need more than the height
        // allowed.
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    fun visible(view: View, id: Int) = view.findViewById<View>(id).visibility == View.VISIBLE

    /** Glide has put a fetched image in place of the placeholder resource. */
    fun loaded(image: ImageView, placeholder: Int) =
        image.drawable is BitmapDrawable && shadowOf(image.drawable).createdFromResId != placeholder

    fun awaitDialog(type: Int): SweetAlertDialog {
        // Waits on the type, because an earlier dialog of another type may still be the latest.
        TestSupport.waitUntil { (ShadowDialog.getLatestDialog() as? SweetAlertDialog)?.alertType == type }
        return ShadowDialog.getLatestDialog() as SweetAlertDialog
    }

    /** Installs an app of package pkg that takes intent. */
    fun handles(context: Context, intent: Intent, pkg: String) {
        // Makes the package manager resolve intent to this package.
        shadowOf(context.packageManager).addResolveInfoForIntent(intent, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                name = "$pkg.Main"; packageName = pkg; applicationInfo = ApplicationInfo().apply { packageName = pkg }
            }
        })
    }
}

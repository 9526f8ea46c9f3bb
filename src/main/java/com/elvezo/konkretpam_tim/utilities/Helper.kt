/*
 * Formats money, numbers and date strings, reads app and device state, writes bitmaps to the media
 * store and opens the app's store page. Every member is a stateless function on one singleton
 * object, except that log reads Validasi on each call. Currency helpers share one pattern: format
 * with the Indonesian locale, then strip text from the result. Date helpers either format the
 * current time or re-parse a string through one SimpleDateFormat whose pattern is swapped between
 * parse and format.
 */
package com.elvezo.konkretpam_tim.utilities

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.text.Spanned
import android.util.Log
import androidx.core.text.HtmlCompat
import java.io.ByteArrayOutputStream
import java.text.NumberFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Helper {


    /**
     * Scans every running service the platform reports and matches on the component's class name
     * alone.
     */
    @Suppress("DEPRECATION")
    fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Drops the ",00" fraction that the in-ID currency format appends, so whole amounts show
     * without decimals; if formatting throws, the bare integer string is returned.
     */
    fun convertRupiah(x: Int): String {
        return try {
            NumberFormat.getCurrencyInstance(Locale("in", "ID")).format(
                x
            ).replace(",00", "")
        } catch (e: IllegalArgumentException) {
            x.toString()
        }
    }

    /**
     * Uses the device's default locale; NumberFormat.format(Object) throws
     * IllegalArgumentException when value is not a Number.
     */
    fun formatWithoutCurrency(value: Any): String {
        return NumberFormat.getInstance().format(value)
    }

    fun log(place: String = "", msg: String) {
        // Writes only when Validasi().isRelease() is false; the tag is "MGS" alone or "MGS "
        // followed by place.
        if (!Validasi().isRelease()) {
            if (place.isBlank()) {
                Log.e("MGS", msg)
            } else {
                Log.e("MGS ${place}", msg)
            }
        }
    }

    /**
     * Same as convertRupiah, but also removes "Rp" in any case, leaving only the grouped digits.
     */
    fun convertDesimal(x: Int): String {
        return try {
            NumberFormat.getCurrencyInstance(Locale("in", "ID")).format(
                x
            ).replace(",00", "").replace("rp", "", ignoreCase = true)
        } catch (e: IllegalArgumentException) {
            x.toString()
        }
    }

    /**
     * Only an exact ",00" is stripped, so a float such as 12.5 keeps its ",50" fraction.
     */
    fun convertDesimalFloat(x: Float): String {
        return try {
            NumberFormat.getCurrencyInstance(Locale("in", "ID")).format(
                x
            ).replace(",00", "").replace("rp", "", ignoreCase = true)
        } catch (e: IllegalArgumentException) {
            x.toString()
        }
    }
    fun getCurrentDateTime(): String {
        // Every current-time getter pins Locale.ROOT, so the output does not follow the device
        // locale.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(Date())
    }

    fun getCurrentTime(): String {
        return SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(Date())
    }

    fun getCurrentDate(): String {
        return SimpleDateFormat("EE, dd MMM yyyy", Locale.ROOT).format(Date())
    }

    fun getCurrentDateNoDay(): String {
        return SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date())
    }

    fun fromHtml(html: String): Spanned {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss", then reuses the same formatter with the pattern "dd MMMM yyyy
     * HH:mm", so month names come from the ID locale; null input or a parse failure yields "".
     */
    fun convertDate(date: String?): String {
        var newDate = ""
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("ID"))
        try {
            newDate = if (date != null) {
                val date = format.parse(date)
                format.applyPattern("dd MMMM yyyy HH:mm")
                format.format(date)
            } else ""
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return newDate
    }

    /**
     * Generic version of convertDate: an empty input is returned as is, and an input that fails to
     * parse with from is also returned unchanged.
     */
    fun convert(date: String, from: String, to: String): String {
        var newDate = ""
        val format = SimpleDateFormat(from, Locale("ID"))
        if (date.isEmpty()) return date
        try {
            val date = format.parse(date)
            format.applyPattern(to)
            newDate = format.format(date)
        } catch (e: ParseException) {
            e.printStackTrace()
            newDate = date
        }
        return newDate
    }

    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        // The JPEG bytes stay in the local stream; insertImage receives the Bitmap itself and
        // stores it under the title "Title".
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path =
            MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        // insertImage returns the new content URI as a string, or null when the insert fails.
        return path?.let { Uri.parse(it) }
    }

    /**
     * Returns the installed versionName, or "1.0" when the package lookup throws
     * NameNotFoundException.
     */
    fun getAppVersion(context: Context): String {
        var result = ""
        val manager: PackageManager = context.applicationContext.packageManager
        val info: PackageInfo
        try {
            info = manager.getPackageInfo(
                context.applicationContext.packageName, 0
            )
            result = info.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            result = "1.0"
        }
        return result
    }


    fun openAppAtStore(context: Context) {
        val appName = context.packageName
        var found = false
        val i = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=$appName")
        )
        val pm: PackageManager = context.packageManager
        val apps: List<ResolveInfo> = pm.queryIntentActivities(i, 0)
        for (ri in apps) {
            if (ri.activityInfo.applicationInfo.packageName == "com.android.vending") {
                val activity = ri.activityInfo
                val name = ComponentName(
                    activity.applicationInfo.packageName, activity.name
                )
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                i.component = name
                context.startActivity(i)
                found = true
                break
            }
        }
        if (!found) {
            val i2 = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appName")
            )
            context.startActivity(i2)
        }
    }

    /**
     * Builds a 16-character string, each character drawn uniformly from the 62 letters and digits.
     */
    private fun randomID(): String {
        val charPool: List<Char> = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        return (1..16)
            .map { i -> kotlin.random.Random.nextInt(0, charPool.size) }
            .map(charPool::get)
            .joinToString("")
    }

}

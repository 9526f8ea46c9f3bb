/*
 * The caller starts the flow with getLocation. When the permission is missing, getLocation only
 * asks for it and returns, and this class gets no permission result. The caller must therefore
 * call getLocation again once access is granted. When GPS is off, getLocation offers the location
 * settings and also returns. Fixes then keep arriving through onLocationChanged.
 */
package com.elvezo.konkretpam_tim.utilities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.elvezo.konkretpam_tim.R

/**
 * Device position for one screen: the last known fix at once, then every new GPS fix, each handed
 * to callback.onGetLocation. Asks for the permission, or for GPS to be switched on, when missing.
 */
class GPS(private val activity: Activity, private val callback: GPSCallback) : LocationListener {

    /**
     * Gets the cached fix first, if there is one, and then each live fix, all on the same method.
     */
    interface GPSCallback {
        fun onGetLocation(location: Location)
    }

    /**
     * The fine location permission is checked at the start of getLocation before any
     * LocationManager call.
     */
    @SuppressLint("MissingPermission")
    fun getLocation() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            // Request code 1 tags this request in the activity's permission result.
            ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)
            return
        }
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.teks_nyalakan_gps)
                .setMessage(R.string.teks_gps_off_ke_setting)
                .setPositiveButton(R.string.teks_pengaturan) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                .setNegativeButton(R.string.batal, null)
                .show()
            return
        }
        // The cached fix can be old; when there is none, nothing is reported until a live fix
        // arrives.
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { callback.onGetLocation(it) }
        // Asks for a fix at most every 5000 ms, with 0 m minimum distance, so updates come even
        // when the device stands still.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0f, this)
    }

    override fun onLocationChanged(location: Location) {
        // Updates stop only when a fix arrives after the activity is destroyed; that fix is
        // dropped instead of being reported.
        if (activity.isDestroyed) {
            (activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        } else {
            callback.onGetLocation(location)
        }
    }
}

package com.elvezo.konkretpam_tim.utilities

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Build flags and input checks. This is a development build: isRelease is false, so requests and
 * Helper.log are logged.
 */
class Validasi {
    val isPublicTest = false

    fun isRelease(): Boolean = false

    /**
     * The number in international form for the chosen country code: non-digits, a leading 0 and
     * a repeated country code are dropped, e.g. ("0812-345", "62") -> "+62812345".
     */
    fun validasiPhone(phone: String, countryCode: String): String {
        // An empty input gives just "+" and the country code.
        var number = phone.filter { it.isDigit() }.trimStart('0')
        // The country code is stripped only when the input was written with a leading "+".
        if (phone.trim().startsWith("+") && number.startsWith(countryCode)) {
            number = number.removePrefix(countryCode).trimStart('0')
        }
        return "+$countryCode$number"
    }

    /**
     * Only checks the grant; never asks for it.
     */
    fun ijinReadPhone(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
    }
}

/*
 * Reports taps on notifications from the list to the hosting screen.
 */
package com.elvezo.konkretpam_tim.ui.activity.notifikasi

import com.elvezo.konkretpam_tim.model.Notifikasi

interface NotifikasiCallback {

    /**
     * This has an empty default body, so implementers can call super safely.
     */
    fun onClick(notifikasi: Notifikasi, absoluteAdapterPosition: Int){

    }
}

/*
 * Declares hooks for adding and deleting a crew member; both default to empty bodies, so an
 * implementer overrides only what it needs.
 */
package com.elvezo.konkretpam_tim.ui.activity.tambahCrew

import com.elvezo.konkretpam_tim.model.BookingCrew
import com.elvezo.konkretpam_tim.model.User

interface TambahCrewCallback {
    fun onAddCrew(crew: User) {}
    fun onDeleteCrew(crew: BookingCrew) {}


}

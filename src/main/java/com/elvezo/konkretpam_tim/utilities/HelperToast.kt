/*
 * Shows the given message as a short Toast, creating a new Toast on each call.
 */
package com.elvezo.konkretpam_tim.utilities

import android.content.Context
import android.widget.Toast

class HelperToast {
    fun show(message: String, context: Context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}

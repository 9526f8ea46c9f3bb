/*
 * Shows progress, error, success and warning popups through SweetAlertDialog. Only the progress
 * dialog is kept in a reference, so it is the only one that can be closed from outside. error,
 * success and warning each build a new dialog and keep nothing. success sends its confirm click to
 * the owning activity. warning sends its button clicks to the caller's AlertCallbacks.
 */
package com.elvezo.konkretpam_tim.utilities

import android.app.Activity
import android.content.Context
import cn.pedant.SweetAlert.SweetAlertDialog

/**
 * The app's dialogs. One loading dialog at a time: onLoading replaces it, dismis closes it.
 */
object SweetAlert {
    /**
     * Null when no progress dialog is open, both at start and after dismis.
     */
    private var loading: SweetAlertDialog? = null

    /**
     * Both methods have empty bodies, so a caller overrides only the button it needs.
     * onNegativeCliked is reached only from a warning shown with cancelable true.
     */
    interface AlertCallbacks {
        fun onPositiveCliked() {}
        fun onNegativeCliked() {}
    }

    fun onLoading(context: Context) {
        // Closing the old dialog first means a second onLoading without dismis cannot leave an
        // earlier dialog on screen with no reference left to close it.
        dismis()
        loading = SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE).apply {
            titleText = context.getString(com.elvezo.konkretpam_tim.R.string.teks_mohon_tunggu)
            setCancelable(false)
            show()
        }
    }

    fun dismis() {
        // The reference is cleared even when the dialog is no longer showing, so a later dismis
        // does nothing.
        loading?.let { if (it.isShowing) it.dismissWithAnimation() }
        loading = null
    }

    fun error(context: Context, title: String, message: String) {
        SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
            .setTitleText(title)
            .setContentText(message)
            .show()
    }

    /**
     * With finish, confirming also closes the activity the dialog belongs to.
     */
    fun success(context: Context, title: String, message: String, finish: Boolean = false) {
        SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
            .setTitleText(title)
            .setContentText(message)
            .setConfirmClickListener {
                it.dismissWithAnimation()
                // Only an Activity can be finished. With any other context, finish is ignored and
                // just the dialog closes.
                if (finish && context is Activity) context.finish()
            }
            .show()
    }

    fun warning(context: Context, title: String, message: String, cancelable: Boolean, callbacks: AlertCallbacks) {
        val dialog = SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
            .setTitleText(title)
            .setContentText(message)
            .setConfirmClickListener {
                it.dismissWithAnimation()
                callbacks.onPositiveCliked()
            }
        // When cancelable is false, no cancel text or listener is set, so onNegativeCliked cannot
        // be called.
        if (cancelable) {
            dialog.setCancelText(context.getString(com.elvezo.konkretpam_tim.R.string.batal))
                .setCancelClickListener {
                    it.dismissWithAnimation()
                    callbacks.onNegativeCliked()
                }
        }
        dialog.setCancelable(cancelable)
        dialog.show()
    }
}

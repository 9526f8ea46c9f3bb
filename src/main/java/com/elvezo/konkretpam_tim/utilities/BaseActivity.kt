/*
 * Base activity that gives subclasses a toast helper, 150×150 Glide request options, timestamp
 * strings and window and toolbar setup. The timestamps are formatted once, when the activity
 * object is created. The toolbar helper calls statusPutih first, so the bound toolbar layout takes
 * the place of the hidden action bar.
 */
package com.elvezo.konkretpam_tim.utilities

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.bumptech.glide.request.RequestOptions
import com.elvezo.konkretpam_tim.databinding.LayoutToolbarBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

open class BaseActivity : AppCompatActivity(){
    var toast = HelperToast()
    val profilOps = RequestOptions().override(150,150)


    /**
     * Format(Date()) runs only at construction, so each timestamp is the moment the activity was
     * created, not the moment it is read; vurdate, curdate and curtime all use the same pattern.
     */
    @SuppressLint("SimpleDateFormat")
    val vurdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("ID")).format(Date())

    @SuppressLint("SimpleDateFormat")
    val curdate = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("ID")).format(Date())
    @SuppressLint("SimpleDateFormat")
    val curdateonly = SimpleDateFormat("yyyy-MM-dd", Locale("ID")).format(Date())
    @SuppressLint("SimpleDateFormat")
    val curtime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale("ID")).format(Date())

    fun statusBarTransparant() {
        val w: Window = window
        // From API 30, the status bar is made transparent and content draws behind the system
        // bars; older levels use FLAG_LAYOUT_NO_LIMITS so the window can extend past the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            w.statusBarColor = Color.TRANSPARENT
            WindowCompat.setDecorFitsSystemWindows(w, false)
        } else {
            w.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
    }

    fun statusPutih() {
        val actionBar = supportActionBar
        actionBar?.hide()
    }

    fun setToolbar(toolbarTitle: LayoutToolbarBinding, title:String){
        statusPutih()
        toolbarTitle.toolbarTitle.text = title
        // Back taps go through onBackPressed, so they follow whatever back handling the subclass
        // has set up.
        toolbarTitle.toolbarBack.setOnClickListener { onBackPressed() }
    }

}

/*
 * Shows one image full screen: Glide loads the URL passed in the intent under Config.extra_url
 * into the preview view, showing img_empty while loading and on failure, and the close view
 * finishes the activity.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityPhotoViewBinding
import com.elvezo.konkretpam_tim.utilities.Config

class PhotoViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityPhotoViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_view)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_view)

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // getStringExtra gives null when the extra is absent, and that null is passed to Glide as
        // is.
        val url = intent.getStringExtra(Config.extra_url)
        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.img_empty)
            .error(R.drawable.img_empty)
            .into(binding.photoviewImgPreview)

        binding.photoviewImgClose.setOnClickListener {
            finish()
        }

    }
}

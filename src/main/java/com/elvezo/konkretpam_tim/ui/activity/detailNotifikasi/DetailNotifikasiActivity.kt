/*
 * Shows one notification on a detail screen: onCreate reads the Notifikasi passed in the intent
 * under Config.extra_model and sets up the toolbar, then setData fills the bound views with its
 * title, body, creation time and image.
 */
package com.elvezo.konkretpam_tim.ui.activity.detailNotifikasi

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityDetailNotifikasiBinding
import com.elvezo.konkretpam_tim.model.Notifikasi
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Helper

class DetailNotifikasiActivity : BaseActivity() {
    private lateinit var binding: ActivityDetailNotifikasiBinding
    private var data = Notifikasi()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_notifikasi)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_detail_notifikasi)

        // A missing extra falls back to an empty Notifikasi, so setData can read the model without
        // null checks on it.
        data = intent.getParcelableExtra(Config.extra_model) ?: Notifikasi()

        setToolbar(binding.toolbar, getString(R.string.teks_detail_notifikasi))

        setData()
    }

    private fun setData() {
        binding.apply {
            tvTitle.text = data.title
            // created_at is parsed with its stored pattern and shown as hour and minute, then day,
            // short month name and year.
            tvTanggal.text = Helper.convert(
                data.created_at,
                "yyyy-MM-dd HH:mm:ss",
                "HH:mm dd MMM yyyy"
            )
            tvCaption.text = data.body
            // The image path is appended to Config.BASE_URL, and img_empty shows while loading and
            // when the load fails.
            Glide
                .with(this@DetailNotifikasiActivity)
                .load("${Config.BASE_URL}${data.payload?.image}")
                .placeholder(R.drawable.img_empty)
                .error(R.drawable.img_empty)
                .into(ivThumb)
        }
    }
}

/*
 * Lets a user photograph finished work, preview it and submit it for the order passed in the
 * intent, together with a typed note. onCreate must bind the layout, read the order id and create
 * the view model, and give it this activity as context before the click handlers and observers are
 * wired. The chosen photo is kept in file by onActivityResult, and the button reads it when
 * sending. The view model's loading, response and error streams then drive the progress, success
 * and error dialogs.
 */
package com.elvezo.konkretpam_tim.ui.activity.buktiSelesai

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityBuktiSelesaiBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Picker
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import java.io.File

class BuktiSelesaiActivity : BaseActivity() {
    private lateinit var binding: ActivityBuktiSelesaiBinding
    private lateinit var viewModel: BuktiSelesaiViewModel
    private var file: File? = null
    private var idOrder = ""
    private var catatan = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bukti_selesai)
        // Replaces the view set just above, so every view used here comes from this binding's
        // inflation.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_bukti_selesai
        )
        setToolbar(binding.toolbar, getString(R.string.selesaikan_pekerjaan))
        // The id must be numeric text because the submit button converts it with toInt().
        idOrder = intent.getStringExtra(Config.extra_id).toString()

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(BuktiSelesaiViewModel::class.java)
        // The view model uses this context only to look up localized error strings.
        viewModel.context = this
        action()
        observeData()
    }

    private fun observeData() {
        // true opens the loading dialog and false dismisses it, so each request shows one dialog
        // that the view model later closes.
        viewModel.loading.observe(this, {
            when (it) {
                true -> SweetAlert.onLoading(this)
                false -> SweetAlert.dismis()
            }
        })
        // The view model starts this value as null, so the let skips the success dialog until a
        // real reply arrives.
        viewModel.response.observe(this, {
            it?.let {
                SweetAlert.success(this, getString(R.string.teks_sukses), it.message, true)
            }
        })
        viewModel.error.observe(this, {
            it?.let { err ->
                SweetAlert.error(this, getString(R.string.teks_error), err)
            }
        })
    }

    private fun action() {
        binding.tvUpload.setOnClickListener { Picker(this).ambilGambarKamera() }
        binding.ivUpload.setOnClickListener { Picker(this).ambilGambarKamera() }
        // Submission needs a photo first; without one the user only gets a toast and nothing is
        // sent.
        binding.btnMain.setOnClickListener {
            if (file != null) {
                catatan = binding.edtNote.text.toString()
                viewModel.kirim(file!!, idOrder.toInt(), catatan)
                return@setOnClickListener
            }
            toast.show(getString(R.string.teks_silahkan_upload_bukti_selesai), this)
        }
    }

    //Callback dari picker image
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored; on success the picker is expected to return a non-empty
        // path list, of which only the first image is kept and previewed.
        if (resultCode == Activity.RESULT_OK) {
            val path = data!!.getStringArrayListExtra(Picker.EXTRA_IMAGE_PATH)!!
            file = File(path[0])
            Glide.with(this).load(file).into(binding.ivUpload)
        }
    }


}

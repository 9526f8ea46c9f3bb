/*
 * Lets the user send proof of arrival for an order: a camera photo, an optional note and the
 * device coordinates. The GPS callback fills latitudeBerangkat and longitudeBerangkat, the picker
 * result fills file, and the send button passes both to BuktiSampaiViewModel.kirim. The screen
 * observes the view model's loading, response and error LiveData. A non-null response stops
 * TrackingService and shows a success dialog. The view model is created before action() and
 * observeData() are called, because both use it.
 */
package com.elvezo.konkretpam_tim.ui.activity.buktiSampai

import android.app.Activity
import android.content.Intent
import android.location.Location
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityBuktiSampaiBinding
import com.elvezo.konkretpam_tim.service.TrackingService
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.GPS
import com.elvezo.konkretpam_tim.utilities.Picker
import com.elvezo.konkretpam_tim.utilities.SweetAlert

import java.io.File

class BuktiSampaiActivity : BaseActivity(), GPS.GPSCallback {

    private lateinit var binding: ActivityBuktiSampaiBinding
    private lateinit var viewModel: BuktiSampaiViewModel
    /**
     * Stays null until a photo comes back in onActivityResult; while it is null the send button
     * only shows a toast.
     */
    private var file: File? = null

    private var idOrder: String = ""
    private var catatan: String = ""
    /**
     * Both coordinates stay 0.0 until onGetLocation runs, so a send before the first fix uploads
     * "0.0" for each.
     */
    var latitudeBerangkat: Double = 0.0
    var longitudeBerangkat: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bukti_sampai)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bukti_sampai)
        setToolbar(binding.toolbar, getString(R.string.sampai_lokasi))

        // Kept as a string here and converted with toInt only when the user taps send.
        idOrder = intent.getStringExtra(Config.extra_id).toString()

        // This activity is passed as the GPSCallback, so the fix arrives through onGetLocation.
        GPS(this, this).getLocation()

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(BuktiSampaiViewModel::class.java)
        // Lets the view model resolve localized error strings; if it were not set, error messages
        // would be null.
        viewModel.context = this
        action()
        observeData()
    }

    private fun observeData() {
        // Null values are skipped; true opens the loading dialog and false dismisses it.
        viewModel.loading.observe(this, Observer {
            if (it != null) {
                if (it) {
                    SweetAlert.onLoading(this)
                } else {
                    SweetAlert.dismis()
                }
            }
        })

        // The view model starts response at null, so the first delivery does nothing; only a real
        // server result stops tracking.
        viewModel.response.observe(this, Observer {
            if (it != null) {
                /** Mematikan service tracking */
                sendCommandToService(Config.ACTION_STOP_SERVICE)

                SweetAlert.success(this, getString(R.string.teks_sukses), it.message, true)
            }
        })

        viewModel.error.observe(this, Observer {
            if (it != null) {
                SweetAlert.error(this, getString(R.string.teks_error), it)
            }

        })
    }

    private fun action() {
        binding.tvUpload.setOnClickListener {
            Picker(this).ambilGambarKamera()
        }

        binding.ivUpload.setOnClickListener {
            Picker(this).ambilGambarKamera()
        }

        // The note is read when the button is tapped, so later edits count until the upload
        // starts.
        binding.btnMain.setOnClickListener {
            if (file != null) {
                catatan = binding.edtNote.text.toString()
                viewModel.kirim(
                    file!!,
                    idOrder.toInt(),
                    catatan,
                    latitudeBerangkat.toString(),
                    longitudeBerangkat.toString()
                )
            } else {
                toast.show(getString(R.string.teks_silahkan_upload_bukti_sampai), this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode; the first path in the picker's list
        // replaces any photo chosen earlier.
        if (resultCode == Activity.RESULT_OK) {
            val images = data!!.getStringArrayListExtra(Picker.EXTRA_IMAGE_PATH)
            file = File(images!![0])
            Glide.with(this)
                .load(file)
                .into(binding.ivUpload)
        }
    }

    /**
     * The action string is sent to TrackingService through startService, and the service decides
     * what to do with it.
     */
    private fun sendCommandToService(action: String): Intent {
        val tracking = Intent(this, TrackingService::class.java)
        tracking.action = action
        startService(tracking)
        return tracking
    }

    /**
     * Each new fix overwrites the earlier one; the latest value is the one sent.
     */
    override fun onGetLocation(location: Location) {
        this.latitudeBerangkat = location.latitude
        this.longitudeBerangkat = location.longitude
    }
}

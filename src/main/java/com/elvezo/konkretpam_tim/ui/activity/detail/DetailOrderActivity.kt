/*
 * Shows one order's details to the signed-in crew member and moves the order through its status
 * steps from this screen. onCreate reads the order id, builds DetailOrderViewModel, starts a GPS
 * lookup, and sets up the listeners and LiveData observers. After that, onResume and
 * pull-to-refresh ask the view model for the detail call that matches App.role. Each detail
 * response goes to setData, which fills the views, picks the footer button and its click handler
 * from the order status and the role, and asks the map fragment to redraw the project marker.
 * Start and departure responses store the order id in App.pref and reload the detail; departure
 * also starts TrackingService, whose isTracking LiveData colours the tracking banner.
 */
package com.elvezo.konkretpam_tim.ui.activity.detail

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.Drawable
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.CrewAdapter
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityDetailOrderBinding
import com.elvezo.konkretpam_tim.databinding.SheetMenjalankanTugasBinding
import com.elvezo.konkretpam_tim.databinding.SheetSampaiLokasiBinding
import com.elvezo.konkretpam_tim.databinding.SheetSelesaikanPekerjaanBinding
import com.elvezo.konkretpam_tim.model.Berangkat
import com.elvezo.konkretpam_tim.model.Coordinate
import com.elvezo.konkretpam_tim.model.Order
import com.elvezo.konkretpam_tim.service.TrackingService
import com.elvezo.konkretpam_tim.ui.activity.PhotoViewActivity
import com.elvezo.konkretpam_tim.ui.activity.buktiSampai.BuktiSampaiActivity
import com.elvezo.konkretpam_tim.ui.activity.buktiSelesai.BuktiSelesaiActivity
import com.elvezo.konkretpam_tim.ui.activity.tambahCrew.TambahCrewActivity
import com.elvezo.konkretpam_tim.ui.activity.tambahCrew.TambahCrewCallback
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.GPS
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Acts as its own map callback through onMapReady and its own GPS callback through onGetLocation,
 * so both results land directly in this activity's fields.
 */
class DetailOrderActivity : BaseActivity(), TambahCrewCallback, OnMapReadyCallback,
    GPS.GPSCallback {
     private lateinit var binding : ActivityDetailOrderBinding
     private lateinit var mapFragment: SupportMapFragment
     /**
      * Stays null until onMapReady runs. getMapAsync is only called from setData, so the map never
      * exists before the first detail response.
      */
     private var mMap: GoogleMap? = null
     /**
      * Each show* method builds a new dialog and stores it here, so this field only refers to the
      * most recently shown sheet.
      */
     private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Comes from the Config.extra_id intent extra and falls back to "0" when the extra is missing.
     * The detail calls pass it through toInt(), so it must be a numeric string. startOrder and
     * Berangkat.booking_id receive it as a string.
     */
    private var idOrder : String = ""
    /**
     * Project coordinates copied from the latest response in setData. onMapReady reads them to
     * place the marker and the camera, so they keep their 0.0 defaults only until the first
     * response.
     */
    private var lat: Double = 0.0
    private var long: Double = 0.0
    lateinit var viewModel: DetailOrderViewModel
    /**
     * String forms of the project coordinates, used to build the navigation URI. While they are
     * empty, before the first response, taps on the location views do nothing.
     */
    private  var latLokasi = ""
    private  var longLokasi = ""
    /**
     * The device position reported by onGetLocation, sent as the departure coordinate. If no fix
     * has arrived by the time departure is confirmed, 0.0 and 0.0 are sent.
     */
    private  var latitudeBerangkat = 0.0
    private  var longitudeBerangkat = 0.0
    /**
     * Formatted parts of work_date. They are shown in the detail views and also built into
     * subTitle for roles "3" and "4", so setData computes them before the role switch.
     */
    private  var dateDeparture = ""
    private  var timeDeparture = ""
    /**
     * Read by showSheetJalankanTugas. setData assigns both before it can call that sheet, so the
     * sheet always shows text for the current order.
     */
    private var title = ""
    private var subTitle = ""
    /**
     * Booking status from the latest response. Only the default btnMain listener from action()
     * reads it.
     */
    private var status : String = ""
    /**
     * Relative image path. The full-screen photo viewer gets Config.BASE_URL followed by this
     * value.
     */
    private var imageLokasi = ""
    /**
     * Keeps the CONFIRMED reminder sheet to one appearance per activity instance. Without it,
     * every reload from onResume, swipe or an action response would show the sheet again.
     */
    private var first = true
    /**
     * Booking id as returned by the server, kept separate from idOrder and handed to
     * TambahCrewActivity. It stays empty until the first response arrives.
     */
    private var id  = ""

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The order below matters: the view model and its context must exist before action() and
        // the observers use it, and onResume sends the first request only after all observers are
        // attached.
        super.onCreate(savedInstanceState)
        binding = ActivityDetailOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbar(binding.toolbar, getString(R.string.detail_order))
        // A missing extra becomes "0", which still parses in toInt(), so the screen then asks for
        // order 0.
        idOrder = intent.getStringExtra(Config.extra_id)?: "0"
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
            DetailOrderViewModel::class.java
        )
        // Hands this activity to the view model as its context before any request is made.
        viewModel.context = this@DetailOrderActivity
        // Requests a location once, when the activity is created. The result arrives
        // asynchronously through onGetLocation and is not refreshed later from this class.
        GPS(this,this).getLocation()
        action()
        subscribeToObservers()
        observeData()
    }

    /**
     * Reloads the detail every time the screen comes back to the front, for example after
     * returning from BuktiSampaiActivity, BuktiSelesaiActivity or TambahCrewActivity. This is how
     * status changes made on those screens appear here. A role other than "2", "3" or "4" sends no
     * request.
     */
    override fun onResume() {
        super.onResume()
        when (App.role) {
            "2" -> {
                viewModel.detail(idOrder.toInt())
            }
            "3" -> {
                viewModel.detailDriver(idOrder.toInt())
            }
            "4" -> {
                viewModel.detailHelper(idOrder.toInt())
            }
        }
    }

    /**
     * Attaches listeners that do not depend on the response. btnMain is set here once and may be
     * replaced later by setData.
     */
    private fun action() {

        // Opens the project photo full screen. setData hides this thumbnail when the response has
        // no project location image.
        binding.ivThumbLokasi.setOnClickListener {
            Go(this).move(
                PhotoViewActivity::class.java,
                url = Config.BASE_URL + imageLokasi
            )
        }

        binding.ivLokasi.setOnClickListener {
            // Opens turn-by-turn navigation to the project coordinates, for example
            // "google.navigation:q=-6.2,106.8"; without a navigation app the tap does nothing.
            if (latLokasi.isNotEmpty() && longLokasi.isNotEmpty()) {
                val gmmIntentUri =
                    Uri.parse("google.navigation:q=$latLokasi,$longLokasi")
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
                } catch (e: ActivityNotFoundException) {
                }
            }
        }

        // Tapping the map card starts the same navigation as ivLokasi, because the map itself has
        // every gesture turned off in onMapReady.
        binding.cardResult.setOnClickListener {
            if (latLokasi.isNotEmpty() && longLokasi.isNotEmpty()) {
                val gmmIntentUri =
                    Uri.parse("google.navigation:q=$latLokasi,$longLokasi")
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, gmmIntentUri))
                } catch (e: ActivityNotFoundException) {
                }
            }
        }

        // Uses the same role-to-request dispatch as onResume. The spinner stops when getLoading
        // emits false.
        binding.swipe.setOnRefreshListener {
            when (App.role) {
                "2" -> {
                    viewModel.detail(idOrder.toInt())
                }
                "3" -> {
                    viewModel.detailDriver(idOrder.toInt())
                }
                "4" -> {
                    viewModel.detailHelper(idOrder.toInt())
                }
            }
        }

        // Passes the server's booking id, not idOrder. Before the first response this is an empty
        // string.
        binding.tvEditCrew.setOnClickListener {
            Go(this).move(TambahCrewActivity::class.java, id = id)
        }

        // A View keeps only one click listener. setData replaces this one for CONFIRMED with role
        // "2", WAITING_PICKUP with roles "2" and "3", DEPARTURED when the pickup role matches, and
        // ARRIVED_DESTINATION with role "2". In every other case this status-based listener stays,
        // and only the two statuses listed here react.
        binding.btnMain.setOnClickListener {
            when (status) {
                "ARRIVED_DESTINATION" -> {
                    showSheetKonfirmasiSelesai()
                }
                "DEPARTURED" -> {
                    showSheetKonfirmasiSampai()
                }
            }
        }
    }

    private fun observeData() {
        // True shows the pull-to-refresh spinner. False stops the spinner and hides the shimmer
        // placeholder; nothing in this class makes the shimmer visible again.
        viewModel.getLoading().observe(this, {
            it?.let {
                if (it) {
                    binding.swipe.isRefreshing = it
                } else {
                    binding.swipe.isRefreshing = false
                    binding.shimmer.visibility = View.GONE
                }
            }
        })

        // A separate modal loading dialog, used for action requests rather than detail loads.
        viewModel.getLoadingAlert().observe(this, {
            it?.let { loading ->
                if (loading) SweetAlert.onLoading(this) else SweetAlert.dismis()
            }
        })

        // Stores status and id before calling setData, so the default btnMain listener and the
        // crew button already see the new booking when the views are redrawn.
        viewModel.getResponse().observe(this, {
            it?.let { response ->
                status = response.data.booking.status
                id = response.data.booking.id.toString()
                setData(response.data.booking)
            }
        })

        // After a successful start, this order becomes the active order in App.pref, which the
        // WAITING_PICKUP guard later compares against, and the detail is reloaded. Role "4" gets
        // no reload here.
        viewModel.getResponseStart().observe(this, {
            it?.let {
               SweetAlert.success(this, getString(R.string.teks_sukses), it.message)
                App.pref.setOrderId(idOrder)
                when (App.role) {
                    "2" -> {
                        viewModel.detail(idOrder.toInt())
                    }
                    "3" -> {
                        viewModel.detailDriver(idOrder.toInt())
                    }
                }
            }
        })

        // Departure success marks this order as active, reloads the detail, which should then
        // report DEPARTURED, and sends ACTION_START_OR_RESUME_SERVICE so TrackingService begins
        // tracking. Role "4" gets none of these calls.
        viewModel.getResponseBerangkat().observe(this, {
            it?.let {
                SweetAlert.success(this, getString(R.string.teks_sukses), it.message)
                App.pref.setOrderId(idOrder)
                when (App.role) {
                    "2" -> {
                        viewModel.detail(idOrder.toInt())
                        sendCommandToService(Config.ACTION_START_OR_RESUME_SERVICE)
                    }
                    "3" -> {
                        viewModel.detailDriver(idOrder.toInt())
                        sendCommandToService(Config.ACTION_START_OR_RESUME_SERVICE)
                    }
                }
            }
        })

        // Shows any error message from the view model in an error dialog. Loading state is handled
        // only by the two loading observers above.
        viewModel.getError().observe(this, {
            it?.let { error ->
                SweetAlert.error(this, getString(R.string.teks_error), error)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun setData(data: Order) {

        // When the photo path is null, the thumbnail is hidden and imageLokasi keeps whatever
        // value it had before.
        if (data.booking_image.project_location != null) {
            imageLokasi = data.booking_image.project_location!!
        } else {
            binding.ivThumbLokasi.visibility = GONE
        }

        // Copied for onMapReady, which is triggered at the end of this method.
        lat = data.booking_address.coordinate.latitude
        long = data.booking_address.coordinate.longitude
        // work_date is parsed as "dd-MM-yyyy HH:mm". For example, "05-01-2020 08:30" gives
        // "05 Januari 2020" and "08:30".
        dateDeparture = Helper.convert(data.work_date,"dd-MM-yyyy HH:mm","dd MMMM yyyy")
        timeDeparture = Helper.convert(data.work_date, "dd-MM-yyyy HH:mm", "HH:mm")
        // Kotlin's Double-to-string conversion, so -6.2 becomes "-6.2" inside the navigation URI.
        latLokasi = "${data.booking_address.coordinate.latitude}"
        longLokasi = "${data.booking_address.coordinate.longitude}"

        // Every role gets the same title. Roles "3" and "4" build the subtitle from dateDeparture
        // and timeDeparture, which is why those two are computed above this switch.
        when (App.role) {
            "2" -> {
                title = getString(R.string.title_tugas_operator)
                subTitle = getString(R.string.subtitle_tugas_operator)
            }
            "3" -> {
                title = getString(R.string.title_tugas_operator)
                subTitle = "Anda dijadwalkan berangkat pada $dateDeparture Sebelum jam $timeDeparture"
            }
            "4" -> {
                title = getString(R.string.title_tugas_operator)
                subTitle = "Anda dijadwalkan berangkat pada $dateDeparture Sebelum jam $timeDeparture"
            }
        }

        // Shows the reminder sheet only when the order is CONFIRMED and this activity has not
        // shown it yet. The flag is cleared right after, so later reloads skip it.
        if (data.status == "CONFIRMED" && first) {
            showSheetJalankanTugas()
            first = false
        }

        // Pump type name followed by the plate number in parentheses, with two spaces between
        // them.
        binding.tvArmada.text = "${data.concrete_pump_type.name}  (${data.concrete_pump.nopol})"
        binding.tvTanggalOrder.text = Helper.convertDate(data.user_confirmed_at)
        // Both listener methods return false, so Glide still handles the result itself: it sets
        // the image on success and shows img_empty on failure.
        Glide.with(this).load(Config.BASE_URL + data.concrete_pump_type.image)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean = false

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean = false
            })
            .error(R.drawable.img_empty)
            .placeholder(R.drawable.img_empty)
            .into(binding.ivThumb)

        // Builds a new adapter with the "DETAIL" mode string from this response's crew list on
        // every reload, replacing the previous list.
        binding.rvCrew.apply {
            adapter = CrewAdapter(
                data.booking_crews, "DETAIL"
                , this@DetailOrderActivity
            )
            layoutManager = LinearLayoutManager(this@DetailOrderActivity)
        }

        Glide.with(this).load(Config.BASE_URL + data.booking_image.project_location)
            .error(R.drawable.img_empty)
            .placeholder(R.drawable.img_empty)
            .into(binding.ivThumbLokasi)

        // Same work_date source as above, shown with the date and the time together.
        binding.tvWaktuBerangkat.text =
            Helper.convert(data.work_date, "dd-MM-yyyy HH:mm", "dd MMMM yyyy HH:mm")

        binding.tvAlamat.text = data.booking_address.address

        // A non-empty note is shown wrapped in parentheses, for example "(near the gate)". A null
        // or empty note hides the view.
        if (!data.booking_address.address_note.isNullOrEmpty()) {
            binding.tvAlamatNote.visibility = VISIBLE
            binding.tvAlamatNote.text = "(${data.booking_address.address_note})"
        } else {
            binding.tvAlamatNote.visibility = GONE
        }

        // booking_detail and its children may be null. A null text leaves the TextView empty, and
        // missing volume or pipe counts are shown as 0.
        binding.tvReadyMix.text = data.booking_detail?.ready_mix?.name
        binding.tvVolume.text = getString(
            R.string.teks_satuan_volume,
            Helper.convertDesimalFloat(data.booking_detail?.concrete_volume?: 0f)
        )
        binding.tvPipa.text =
            getString(R.string.teks_satuan_pipa, Helper.convertDesimal(data.booking_detail?.pipe_quantity?: 0))
        binding.tvBeton.text = data.booking_detail?.concrete_quality?.bk
        binding.tvJamKerja.text = timeDeparture
        binding.tvTanggal.text = dateDeparture
        binding.tvCatatanKonkret.text = data.concrete_pump_note
        binding.tvNamaPerusahaan.text = data.company
        binding.tvNamaProject.text = data.project
        binding.tvPenanggungjawabProject.text =
            "${data.project_manager.name} / ${data.project_manager.phone}"
        binding.tvCatatanPenanggungjawab.text = data.project_manager.note
        binding.tvNomerOrder.text = data.order_number


        // The order and additional-info sections are hidden only for the three finished statuses
        // and shown for all others.
        if ((data.status == "COMPLETED_WORK") || (data.status == "WAITING_PAYMENT") || (data.status == "COMPLETED")) {
            binding.layoutInformasiOrder.visibility = GONE
            binding.layoutInformasiTambahan.visibility = GONE
        } else {
            binding.layoutInformasiOrder.visibility = VISIBLE
            binding.layoutInformasiTambahan.visibility = VISIBLE
        }


        // Each branch sets the status label, the card colour and the footer for each role. A
        // status not listed here leaves these views as they were from the layout or from an
        // earlier response.
        when (data.status) {
            "CONFIRMED" -> {
                binding.tvStatusOrder.text = getString(R.string.disetujui_customer)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                // Only role "2" can start the work: the button asks for confirmation, then calls
                // startOrder. The result comes back through getResponseStart.
                when (App.role) {
                    "2" -> {
                        binding.tvEditCrew.visibility = VISIBLE
                        binding.divFooter.visibility = VISIBLE
                        binding.btnMain.text = "Mulai Pekerjaan"
                        binding.btnMain.setOnClickListener {
                                val alert = AlertDialog.Builder(this)
                                alert.setCancelable(true)
                                alert.setMessage("Apakah anda yakin ingin memulai pekerjaan ini sekarang?")
                                alert.setPositiveButton(
                                    getString(R.string.teks_ya)
                                ) { _, _ ->
                                    viewModel.startOrder(idOrder)
                                }

                                alert.setNegativeButton(
                                    getString(R.string.teks_tidak)
                                ) { _, _ ->
                                }
                                alert.create()
                                    .show()
                            }
                    }
                    "3" -> {
                        // Roles "3" and "4" get no footer while the order is only confirmed.
                        binding.divFooter.visibility = GONE
                    }
                    "4" -> {
                        binding.divFooter.visibility = GONE
                    }
                }
            }
            "WAITING_PICKUP" -> {
                binding.tvStatusOrder.text = getString(R.string.teks_menunggu_pickup)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent
                    )
                )
                when (App.role) {
                    "2" -> {
                        // Crew editing, opened in CONFIRMED, is closed again once the order waits
                        // for pickup.
                        binding.tvEditCrew.visibility = GONE
                        binding.divFooter.visibility = VISIBLE
                        binding.btnMain.text = getString(R.string.teks_berangkat_sekarang)
                        binding.btnMain.setOnClickListener {
                            // Departure is allowed only when App.pref holds no active order ("0")
                            // or holds this order. For example, with "12" stored and this order
                            // being 15, an error dialog is shown instead.
                            if ((App.pref.getOrderId() == data.id.toString()) || (App.pref.getOrderId() == "0")) {
                                val alert = AlertDialog.Builder(this)
                                alert.setCancelable(true)
                                alert.setMessage("Apakah anda yakin ingin berangkat ke lokasi sekarang?")
                                alert.setPositiveButton(
                                    getString(R.string.teks_ya)
                                ) { _, _ ->
                                    val coordinate = Coordinate()
                                    coordinate.latitude = latitudeBerangkat
                                    coordinate.longitude = longitudeBerangkat
                                    val berangkat = Berangkat()
                                    berangkat.coordinate = coordinate
                                    berangkat.booking_id = idOrder
                                    viewModel.berangkat(berangkat)
                                }

                                alert.setNegativeButton(
                                    getString(R.string.teks_tidak)
                                ) { _, _ ->
                                }
                                alert.create()
                                    .show()
                            } else {
                                SweetAlert.error(
                                    this,
                                    getString(R.string.teks_error),
                                    getString(R.string.teks_sedang_menjalankan_order)
                                )
                            }
                        }
                    }
                    "3" -> {
                        // Role "3" gets the same departure flow and guard as role "2", without the
                        // crew-edit change.
                        binding.divFooter.visibility = VISIBLE
                        binding.btnMain.text = getString(R.string.teks_berangkat_sekarang)
                        binding.btnMain.setOnClickListener {
                            if ((App.pref.getOrderId() == data.id.toString()) || (App.pref.getOrderId() == "0")) {
                                val alert = AlertDialog.Builder(this)
                                alert.setCancelable(true)
                                alert.setMessage("Apakah anda yakin ingin berangkat ke lokasi sekarang?")
                                alert.setPositiveButton(
                                    getString(R.string.teks_ya)
                                ) { _, _ ->
                                    val coordinate = Coordinate()
                                    coordinate.latitude = latitudeBerangkat
                                    coordinate.longitude = longitudeBerangkat
                                    val berangkat = Berangkat()
                                    berangkat.coordinate = coordinate
                                    berangkat.booking_id = idOrder
                                    viewModel.berangkat(berangkat)
                                }

                                alert.setNegativeButton(
                                    getString(R.string.teks_tidak)
                                ) { _, _ ->
                                }
                                alert.create()
                                    .show()
                            } else {
                                SweetAlert.error(
                                    this,
                                    getString(R.string.teks_error),
                                    getString(R.string.teks_sedang_menjalankan_order)
                                )
                            }
                        }
                    }
                    "4" -> {
                        // Role "4" cannot trigger departure and sees no footer.
                        binding.divFooter.visibility = GONE
                    }
                }
            }
            "DEPARTURED" -> {
                binding.tvStatusOrder.text = getString(R.string.menuju_lokasi)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent2
                    )
                )
                when (App.role) {
                    "2", "3" -> {
                        // Both tracking and pickup_by must be present. If either is null, this
                        // branch changes neither the footer nor the pickup views.
                        if ((data.tracking != null) && (data.tracking!!.pickup_by != null)) {
                            val pickup_by = data.tracking!!.pickup_by!!
                            // The user whose role made the pickup gets the arrival button and the
                            // tracking banner. If TrackingService is not running, the banner turns
                            // red and the service is started again. isTracking then recolours the
                            // banner when it emits.
                            if (pickup_by.role_id == App.role) {
                                binding.layoutStatusTracking.visibility = VISIBLE
                                binding.divFooter.visibility = VISIBLE
                                binding.btnMain.text = getString(R.string.teks_sampai_lokasi)
                                if (!with(Helper) { isMyServiceRunning(TrackingService::class.java) }) {
                                    binding.layoutStatusTracking.setBackgroundColor(
                                        ContextCompat.getColor(
                                            this,
                                            R.color.red
                                        )
                                    )
                                    binding.tvStatusTracking.text =
                                        getString(R.string.teks_lokasi_tidak_ditrack)
                                    sendCommandToService(Config.ACTION_START_OR_RESUME_SERVICE)
                                }
                                // Arrival proof is entered on BuktiSampaiActivity, and onResume
                                // reloads the new status when the user comes back.
                                binding.btnMain.setOnClickListener {
                                    Go(this).move(
                                        BuktiSampaiActivity::class.java,
                                        id = idOrder
                                    )
                                }
                            } else {
                                // The other role only sees who made the pickup.
                                binding.divFooter.visibility = GONE

                                binding.layoutPickupBy.visibility = VISIBLE

                                val roleName : String

                                // Maps role_id to a label: "2" gives OPERATOR and "3" gives
                                // DRIVER. Any other id gives an empty label, so the text starts
                                // with a space before the name.
                                roleName = if (pickup_by.role_id == "2") {
                                    "OPERATOR"
                                } else if (pickup_by.role_id == "3") {
                                    "DRIVER"
                                } else {
                                    ""
                                }

                                binding.tvPickupBy.text = "$roleName ${pickup_by.name}"
                            }
                        }
                    }
                    "4" -> {
                        binding.divFooter.visibility = GONE
                    }
                }
            }
            "ARRIVED_DESTINATION" -> {
                // Hides the pickup and tracking banners that the DEPARTURED branch may have made
                // visible on an earlier response.
                binding.layoutPickupBy.visibility = GONE
                binding.layoutStatusTracking.visibility = GONE
                binding.tvStatusOrder.text = getString(R.string.sampai_lokasi)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent2
                    )
                )
                when (App.role) {
                    "2" -> {
                        binding.divFooter.visibility = VISIBLE
                        binding.btnMain.text = getString(R.string.teks_selesaikan_pekerjaan)
                        // Only role "2" finishes the work, on BuktiSelesaiActivity, with idOrder
                        // as the id.
                        binding.btnMain.setOnClickListener {
                            Go(this).move(
                                BuktiSelesaiActivity::class.java,
                                id = idOrder
                            )
                        }
                    }
                    "3" -> {
                        binding.divFooter.visibility = GONE
                    }
                    "4" -> {
                        binding.divFooter.visibility = GONE
                    }
                }
            }
            "COMPLETED_WORK" -> {
                binding.tvStatusOrder.text = getString(R.string.pekerjaan_selesai)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorAccent2
                    )
                )
                // From here on, every listed status hides the footer for all three roles.
                // WAITING_PAYMENT reuses the COMPLETED label and colour, and both cancel statuses
                // share the same label and red colour.
                when (App.role) {
                    "2", "3", "4" -> binding.divFooter.visibility = GONE
                }
            }
            "COMPLETED" -> {
                binding.tvStatusOrder.text = getString(R.string.selesai)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                when (App.role) {
                    "2", "3", "4" -> binding.divFooter.visibility = GONE
                }
            }
            "WAITING_PAYMENT" -> {
                binding.tvStatusOrder.text = getString(R.string.selesai)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                when (App.role) {
                    "2", "3", "4" -> binding.divFooter.visibility = GONE
                }
            }
            "CANCELED_BY_CUSTOMER" -> {
                binding.tvStatusOrder.text = getString(R.string.teks_dibatalkan)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
                when (App.role) {
                    "2", "3", "4" -> binding.divFooter.visibility = GONE
                }
            }
            "CANCELED_BY_ADMIN" -> {
                binding.tvStatusOrder.text = getString(R.string.teks_dibatalkan)
                binding.cvStatus.setCardBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.red
                    )
                )
                when (App.role) {
                    "2", "3", "4" -> binding.divFooter.visibility = GONE
                }
            }
        }

        // Looked up again on every response. Each getMapAsync call makes onMapReady run again with
        // the latest lat and long.
        mapFragment =
        supportFragmentManager.findFragmentById(R.id.map_result) as SupportMapFragment
        // Stops the map's own view from taking clicks. Navigation is handled by the card and the
        // location icon instead.
        mapFragment.view?.isClickable = false
        mapFragment.getMapAsync(this)
    }

    /**
     * Shows a one-button reminder sheet using the title and subTitle prepared by setData. The
     * button only closes the sheet.
     */
    private fun showSheetJalankanTugas(){
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetMenjalankanTugasBinding>(
            layoutInflater, R.layout.sheet_menjalankan_tugas, null, false
        )
        bottomSheetDialog.setContentView(
            binding.root
        )

        binding.tvTitle.text = title

        binding.tvSubtitle.text = subTitle

        binding.btnBaik.setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }

    /**
     * Sheet shown by the default btnMain listener when status is ARRIVED_DESTINATION. In this
     * class both of its buttons only close it.
     */
    private fun showSheetKonfirmasiSelesai(){
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetSelesaikanPekerjaanBinding>(
            layoutInflater, R.layout.sheet_selesaikan_pekerjaan, null, false
        )
        bottomSheetDialog.setContentView(
            binding.root
        )

        binding.btnBatal.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        binding.btnSetuju.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.show()
    }

    /**
     * Sheet shown by the default btnMain listener when status is DEPARTURED. In this class both of
     * its buttons only close it.
     */
    private fun showSheetKonfirmasiSampai(){
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetSampaiLokasiBinding>(
            layoutInflater, R.layout.sheet_sampai_lokasi, null, false
        )
        bottomSheetDialog.setContentView(
            binding.root
        )

        binding.btnBatal.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        binding.btnSetuju.setOnClickListener {
            bottomSheetDialog.dismiss()
        }

        bottomSheetDialog.show()
    }

    /**
     * Sends the action to TrackingService through an explicit intent and startService. The intent
     * is returned, and the callers here do not use it.
     */
    private fun sendCommandToService(action: String): Intent =
        Intent(this, TrackingService::class.java).also {
            it.action = action
            this.startService(it)
        }

    /**
     * Ties the banner colour and text to TrackingService.isTracking for as long as this activity's
     * lifecycle allows. Whether the banner is visible at all is decided by setData.
     */
    private fun subscribeToObservers() {
        TrackingService.isTracking().observe(this, Observer {
            it?.let { tracking ->
                if (tracking){
                    binding.layoutStatusTracking.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.colorAccent
                        )
                    )
                    binding.tvStatusTracking.text = getString(R.string.teks_lokasi_anda_sedang_di_track)
                } else{
                    binding.layoutStatusTracking.setBackgroundColor(
                        ContextCompat.getColor(
                            this,
                            R.color.red
                        )
                    )
                    binding.tvStatusTracking.text = getString(R.string.teks_lokasi_tidak_ditrack)
                }
            }
        })
    }

    /**
     * Draws a static preview: a marker at the project coordinates and a 1000 ms camera animation
     * to zoom 15 with no tilt or bearing. It then turns off all controls and gestures.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mMap = googleMap

        val projectLocation = LatLng(lat, long)
        val cameraPosition = CameraPosition(projectLocation, 15.0f, 0f, 0f)
        // mMap was assigned just above, so it is non-null here.
        mMap!!.addMarker(MarkerOptions().position(projectLocation).title("Lokasi Proyek"))

        mMap?.let {
            it.animateCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition),
                1000, null
            )
            it.uiSettings.isZoomControlsEnabled = false
            it.uiSettings.isZoomGesturesEnabled = false
            it.uiSettings.isCompassEnabled = false
            it.uiSettings.isScrollGesturesEnabled = false
            it.uiSettings.isScrollGesturesEnabledDuringRotateOrZoom = false
            // Turns off every gesture at once, including those switched off one by one above.
            it.uiSettings.setAllGesturesEnabled(false)
            it.uiSettings.isMapToolbarEnabled = false
        }
    }

    /**
     * Only stores the fix. It is read when the user confirms departure, not when it arrives.
     */
    override fun onGetLocation(location: Location) {
        latitudeBerangkat = location.latitude
        longitudeBerangkat = location.longitude
    }

}

/*
 * Lets the user view, add and remove the crew of one booking, whose id arrives as an intent extra.
 * Each onResume, swipe refresh and successful add or delete asks the view model for the booking's
 * crew. The response observer copies that crew into listBookingCrew and rebuilds the main list.
 * Tapping the add area opens a sheet to choose driver or helper, which is then replaced by a
 * picker sheet that requests candidates. The driver and helper observers fill listCrew, filter it
 * against listBookingCrew and hand it to the shared PilihCrewAdapter, and picking a candidate
 * calls onAddCrew.
 */
package com.elvezo.konkretpam_tim.ui.activity.tambahCrew

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.CrewAdapter
import com.elvezo.konkretpam_tim.adapter.PilihCrewAdapter
import com.elvezo.konkretpam_tim.databinding.ActivityTambahCrewBinding
import com.elvezo.konkretpam_tim.databinding.SheetKategoriCrewBinding
import com.elvezo.konkretpam_tim.databinding.SheetPilihCrewBinding
import com.elvezo.konkretpam_tim.model.BookingCrew
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Passed as the callback to both crew adapters; onDeleteCrew and onAddCrew are the callback
 * methods it overrides.
 */
class TambahCrewActivity : BaseActivity(), TambahCrewCallback {
    lateinit var viewModel: TambahCrewViewModel
    lateinit var binding: ActivityTambahCrewBinding

    /**
     * Binding of the most recently opened picker sheet; each picker replaces it, which is why
     * observers check isInitialized first.
     */
    private lateinit var bindingCrew: SheetPilihCrewBinding
    /**
     * Holds whichever sheet opened last, so onAddCrew dismisses the picker showing at that moment
     * rather than the earlier type sheet.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog

    /**
     * One adapter and one candidate list serve both the driver and the helper picker; observers
     * refill listCrew in place and reassign it to the adapter.
     */
    private lateinit var crewAdapter: PilihCrewAdapter
    private val listCrew = ArrayList<User>()
    /**
     * Crew from the last list response, used to filter picker candidates.
     */
    var listBookingCrew = ArrayList<BookingCrew>()

    /**
     * Booking id as text; every view model call parses it with toInt, so it must hold digits.
     * onCreate replaces the default with the intent extra.
     */
    var idBooking = "0"
    var tipeCrew = "driver"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tambah_crew)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_tambah_crew)
        setToolbar(binding.toolbar, getString(R.string.ubah_data_crew))

        idBooking = intent.getStringExtra(Config.extra_id).toString()
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        ).get(TambahCrewViewModel::class.java)
        viewModel.context = this

        crewAdapter = PilihCrewAdapter(listCrew, this)

        action()
        observeData()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the crew list on every resume, and also when the delete and add observers call
        // this method after a success.
        viewModel.list(idBooking.toInt())
    }

    private fun observeData() {
        viewModel.loading.observe(this, Observer {
            it?.let {
                binding.swipe.isRefreshing = it
            }
        })

        // Delete requests show a SweetAlert loading dialog instead of the swipe spinner, dismissed
        // when the flag turns false.
        viewModel.deleteLoading.observe(this, Observer {
            it?.let {
                if (it) {
                    SweetAlert.onLoading(this)
                } else {
                    SweetAlert.dismis()
                }
            }
        })

        // crewLoading, driver and helper all touch bindingCrew, which is only set once a picker
        // sheet is inflated. listDriver and listHelper are called after that inflation; values
        // the view model hands a recreated screen before it opens a sheet are skipped.
        viewModel.crewLoading.observe(this, Observer {
            if (::bindingCrew.isInitialized) it?.let {
                if (it) {
                    bindingCrew.divLoading.visibility = View.VISIBLE
                } else {
                    bindingCrew.divLoading.visibility = View.GONE
                }
            }
        })

        // Each response replaces listBookingCrew's contents and attaches a new CrewAdapter in EDIT
        // mode, so picker filtering always sees the latest crew.
        viewModel.response.observe(this, Observer {
            it?.let { response ->
                binding.rvData.apply {
                    listBookingCrew.clear()
                    listBookingCrew.addAll(response.data.booking_crews)
                    adapter = CrewAdapter(listBookingCrew, "EDIT", this@TambahCrewActivity)
                    layoutManager = LinearLayoutManager(this@TambahCrewActivity)
                }
            }
        })

        viewModel.driver.observe(this, Observer {
            if (::bindingCrew.isInitialized) it?.let {
                bindingCrew.divLoading.visibility = View.GONE
                bindingCrew.rvData.visibility = View.VISIBLE

                listCrew.clear()
                listCrew.addAll(it.data.drivers)

                // No drivers are offered once the booking has a crew member with role 3
                if (listBookingCrew.any { it.user.role_id == 3 }) {
                    listCrew.clear()
                }

                if (listCrew.size > 0) {
                    bindingCrew.rvData.visibility = View.VISIBLE
                    bindingCrew.divEmpty.visibility = View.GONE
                    // A search in an earlier sheet left the adapter showing its old matches.
                    crewAdapter.listCrew = listCrew
                    crewAdapter.notifyDataSetChanged()
                } else {

                    bindingCrew.rvData.visibility = View.GONE
                    bindingCrew.divEmpty.visibility = View.VISIBLE

                    bindingCrew.ivAssetKosong.setImageResource(R.drawable.ic_concrete_pump_driver_kosong)
                    bindingCrew.tvKosong.text = getString(R.string.teks_tidak_ada_driver)
                }
            }
        })

        viewModel.helper.observe(this, Observer {
            if (::bindingCrew.isInitialized) it?.let {
                bindingCrew.divLoading.visibility = View.GONE
                bindingCrew.rvData.visibility = View.VISIBLE

                listCrew.clear()
                listCrew.addAll(it.data.helpers)

                // Skip helpers already assigned to this booking
                listCrew.removeAll { listBookingCrew.any { crew -> it.id == crew.user.id } }

                if (listCrew.size > 0) {
                    bindingCrew.rvData.visibility = View.VISIBLE
                    bindingCrew.divEmpty.visibility = View.GONE
                    // A search in an earlier sheet left the adapter showing its old matches.
                    crewAdapter.listCrew = listCrew
                    crewAdapter.notifyDataSetChanged()
                } else {

                    bindingCrew.rvData.visibility = View.GONE
                    bindingCrew.divEmpty.visibility = View.VISIBLE

                    bindingCrew.ivAssetKosong.setImageResource(R.drawable.ic_concrete_pump_helper_kosong)
                    bindingCrew.tvKosong.text = getString(R.string.teks_tidak_ada_helper)
                }
            }
        })

        // A successful delete shows the server message and reloads the list through onResume.
        viewModel.delete().observe(this, Observer {
            it?.let {
                SweetAlert.success(this, getString(R.string.teks_sukses), it.message)
                onResume()
            }
        })

        // Same flow for a successful add; the picker was already dismissed in onAddCrew.
        viewModel.add().observe(this, Observer {
            it?.let {
                SweetAlert.success(this, getString(R.string.teks_sukses), it.message)
                onResume()
            }
        })

        viewModel.error.observe(this, Observer {
            it?.let {
                SweetAlert.error(this, getString(R.string.teks_error), it)
            }
        })
    }

    private fun action() {
        // Pull to refresh reloads directly, without going through onResume.
        binding.swipe.setOnRefreshListener {
            viewModel.list(idBooking.toInt())
        }

        binding.divAddCrew.setOnClickListener {
            showSheetTipeCrew()
        }
    }

    override fun onDeleteCrew(crew: BookingCrew) {
        super.onDeleteCrew(crew)

        // Sends the BookingCrew record's id, not the user's id; the result reaches the delete
        // observer.
        viewModel.deleteCrew(crew.id)
    }

    override fun onAddCrew(crew: User) {
        super.onAddCrew(crew)

        // The user's id is parsed with toInt, so it must be numeric text. The picker closes right
        // away, before the add result reaches the add observer.
        viewModel.addCrew(crew.id.toInt(), idBooking.toInt())

        bottomSheetDialog.dismiss()
    }

    /**
     * Builds a fresh type sheet each time; its binding stays local because observers only touch
     * the picker sheets.
     */
    private fun showSheetTipeCrew() {
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        val binding = DataBindingUtil.inflate<SheetKategoriCrewBinding>(
            layoutInflater,
            R.layout.sheet_kategori_crew,
            null, false
        )

        bottomSheetDialog.setContentView(binding.root)

        binding.divDriver.setOnClickListener {
            bottomSheetDialog.dismiss()
            showSheetPilihDriver()
        }

        binding.divHelper.setOnClickListener {
            bottomSheetDialog.dismiss()
            showSheetPilihCrew()
        }

        bottomSheetDialog.show()
    }

    private fun showSheetPilihDriver() {
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        // A new binding per opening means observers from now on update this sheet only.
        bindingCrew = DataBindingUtil.inflate<SheetPilihCrewBinding>(
            layoutInflater,
            R.layout.sheet_pilih_crew,
            null, false
        )

        bottomSheetDialog.setContentView(bindingCrew.root)

        // Results reach the driver observer, which fills listCrew and resets the adapter's list.
        viewModel.listDriver(idBooking.toInt())

        bindingCrew.rvData.apply {
            adapter = crewAdapter
            layoutManager = LinearLayoutManager(this.context)
        }

        bindingCrew.svCrew.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                // Filtering runs on the shared adapter, narrowing whichever list the observer last
                // handed it; returning false leaves default handling to the SearchView.
                crewAdapter.filter.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                crewAdapter.filter.filter(newText)
                return false
            }
        })

        bottomSheetDialog.show()
    }

    /**
     * Same layout as the driver picker, but it requests helpers, whose results go to the helper
     * observer.
     */
    private fun showSheetPilihCrew() {
        bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        bindingCrew = DataBindingUtil.inflate<SheetPilihCrewBinding>(
            layoutInflater,
            R.layout.sheet_pilih_crew,
            null, false
        )

        bottomSheetDialog.setContentView(bindingCrew.root)

        viewModel.listHelper(idBooking.toInt())

        bindingCrew.rvData.apply {
            adapter = crewAdapter
            layoutManager = LinearLayoutManager(this.context)
        }

        bindingCrew.svCrew.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                crewAdapter.filter.filter(query)
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                crewAdapter.filter.filter(newText)
                return false
            }
        })

        bottomSheetDialog.show()
    }
}

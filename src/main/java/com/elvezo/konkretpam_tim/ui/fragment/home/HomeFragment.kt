/*
 * Shows the crew home screen: the ongoing order card, a paged history list and a notification
 * badge, all filled from HomeViewModel LiveData. onCreateView inflates the binding, gets the view
 * model, registers the observers and the click and scroll listeners. onResume and pull-to-refresh
 * request the first page through the call matching App.role, and scrolling to the bottom requests
 * further pages. A first-page response replaces listOrder and resets paging, while a next-page
 * response appends to it. listOrder is shared with OrderAdapter, so it is edited in place and the
 * adapter is told to redraw instead of being given a new list.
 */
package com.elvezo.konkretpam_tim.ui.fragment.home

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.OrderAdapter
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.FragmentHomeBinding
import com.elvezo.konkretpam_tim.model.Order
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.notifikasi.NotifikasiActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.SweetAlert

class HomeFragment : Fragment() {
    private lateinit var binding : FragmentHomeBinding
    private lateinit var viewModel : HomeViewModel
    private lateinit var adapterOrder: OrderAdapter

    /**
     * This list is handed to OrderAdapter once, so clearing and refilling it in place keeps the
     * adapter reading the same data.
     */
    private val listOrder = arrayListOf<Order>()
    /**
     * Last page number requested. It is set back to 1 by each first-page response and raised by
     * one for each bottom-of-scroll load.
     */
    private var currentPage = 1
    /**
     * Set when a next page comes back empty, and blocks further page requests until the next
     * first-page response clears it.
     */
    private var endPage = false
    private var fcm = ""

    /**
     * Coordinates of the ongoing order as text, filled by setDataOnGoing. The location tap does
     * nothing while either one is empty.
     */
    private var latLokasi = ""
    private var longLokasi = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_home,container, false)
        // NewInstanceFactory builds HomeViewModel through its no-argument constructor, scoped to
        // this fragment.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(HomeViewModel::class.java)

        // The context is handed to the view model before any observer or request is set up.
        viewModel.context = requireContext()
        observeData()
        action()
        // The adapter is created here but is only attached to rvData when a first-page response
        // has items.
        adapterOrder = OrderAdapter(listOrder)
        return binding.root
    }

    /**
     * Runs on every return to the screen, so the badge and the first page are refreshed after
     * visiting notifications or an order detail. Only roles "2", "3" and "4" start a request; any
     * other value leaves the screen as last loaded.
     */
    override fun onResume() {
        super.onResume()
        val notif = App.pref.getNotif()
        if (notif >= 1){
            binding.viewNotif.visibility = View.VISIBLE
        }else{
            binding.viewNotif.visibility = View.GONE
        }

        when (App.role) {
            "2" -> {
                viewModel.hit()
            }
            "3" -> {
                viewModel.hitDriver()
            }
            "4" -> {
                viewModel.hitHelper()
            }
        }
    }

    /**
     * Repeats the badge check after a response has stored the new unread count, so the badge
     * follows it: a count of 0 hides it and 1 or more shows it.
     */
    private fun setData() {
        val notif = App.pref.getNotif()
        if (notif >= 1){
            binding.viewNotif.visibility = View.VISIBLE
        }else{
            binding.viewNotif.visibility = View.GONE
        }

    }

    private fun action() {
        binding.divLokasi.setOnClickListener {
            if (latLokasi.isNotEmpty() && longLokasi.isNotEmpty()){
                // The navigation scheme takes "lat,long" after q=, for example q=-6.2,106.8, built
                // from the stored strings.
                val gmmIntentUri =
                    Uri.parse("google.navigation:q=$latLokasi,$longLokasi")
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // Without an app for the navigation scheme the tap does nothing.
                try {
                    startActivity(mapIntent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        binding.ivNotif.setOnClickListener {
            Go(requireContext()).move(NotifikasiActivity::class.java)
        }
        // Pull-to-refresh reloads page one with the same role switch as onResume. The spinner is
        // stopped by the loading observer.
        binding.swipe.setOnRefreshListener {
            when (App.role) {
                "2" -> {
                    viewModel.hit()
                }
                "3" -> {
                    viewModel.hitDriver()
                }
                "4" -> {
                    viewModel.hitHelper()
                }
            }
        }

        // For example, if the last child's bottom is at 2400, the view is 1000 high and scrollY is
        // 1400, then 2400 - (1000 + 1400) = 0 and the next page is requested. One pixel short
        // gives 1 and nothing happens.
        binding.scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            // load the next page once the bottom of the content is reached
            if (v.getChildAt(v.childCount - 1).bottom - (v.height + v.scrollY) == 0 && !endPage) {

                binding.shimmerBottom.visibility = View.VISIBLE
                // The page is bumped before the request; a first-page reload resets it to 1.
                currentPage += 1
                // Same role mapping as the first-page calls, so each role pages through its own
                // list.
                when (App.role) {
                    "2" -> {
                        viewModel.nextPage(currentPage)
                    }
                    "3" -> {
                        viewModel.nextPageDriver(currentPage)
                    }
                    "4" -> {
                        viewModel.nextPageHelper(currentPage)
                    }
                }
            }
        })

    }

    private fun observeData() {
        // While loading, only the swipe spinner shows. When loading ends, both shimmer
        // placeholders are hidden as well, which also ends the bottom shimmer started by a page
        // request.
        viewModel.loading.observe(viewLifecycleOwner, Observer {
            if (it){
                binding.swipe.isRefreshing = true
            }else{
                binding.swipe.isRefreshing = false
                binding.shimmer.visibility = View.GONE
                binding.shimmerBottom.visibility = View.GONE
            }
        })

        viewModel.response.observe(viewLifecycleOwner, Observer {

                response ->
            if (response != null){
                if (response.data.ongoing!= null){
                    val dataOngoing = response.data.ongoing!!
                    // The ongoing order id is stored as a string, with "0" written when there is
                    // no ongoing order.
                    App.pref.setOrderId(response.data.ongoing!!.id.toString())
                    setDataOnGoing(dataOngoing)
                }else{
                    binding.divEmptyOngoing.visibility = View.VISIBLE
                    binding.divOngoing.visibility = View.GONE
                    App.pref.setOrderId("0")
                }
                listOrder.clear()
                listOrder.addAll(response.data.bookings.data)
                // Paging restarts here, so a refresh after reaching the end lets the list page
                // again.
                currentPage = 1
                endPage = false

                if (listOrder.isNotEmpty()) {
                    binding.divEmptyRiwayat.visibility = View.GONE
                    binding.rvData.visibility = View.VISIBLE
                    // The adapter and layout manager are set on each non-empty response; the first
                    // such assignment is what attaches the list to the RecyclerView.
                    binding.rvData.adapter = adapterOrder
                    binding.rvData.layoutManager = LinearLayoutManager(requireContext())
                    adapterOrder.notifyDataSetChanged()
                } else {
                    binding.divEmptyRiwayat.visibility = View.VISIBLE
                    binding.rvData.visibility = View.GONE
                }
                App.pref.setNotif(response.data.unread_notification)
                App.pref.setSetting(response.data.setting)
                // If the stored crew version differs from the installed one and force update is
                // on, a warning appears whose confirm button closes the activity and opens the
                // store page. A differing version without the force flag shows nothing.
                if (App.pref.getSetting().android_version_crew != Helper.getAppVersion(requireContext())){
                    if (App.pref.getSetting().android_force_update_crew){
                        SweetAlert.warning(requireContext(),getString(R.string.teks_version_update),  App.pref.getSetting().android_update_message_crew,false, object :
                            SweetAlert.AlertCallbacks {
                            override fun onPositiveCliked() {
                                requireActivity().finish()
                                Helper.openAppAtStore(requireContext())
                            }
                        })
                    }
                }

                setData()
            }

        })

        // Next-page responses only extend the list. They never touch the ongoing card, the badge
        // or currentPage.
        viewModel.responseNextPage.observe(viewLifecycleOwner, Observer {

                response ->
            if (response != null){
                // An empty page marks the end, but its (empty) items are still appended so the
                // adapter stays consistent; endPage keeps paging off until the next first-page
                // load.
                if (response.data.bookings.data.isEmpty()){
                    endPage = true
                }
                listOrder.addAll(response.data.bookings.data)
                adapterOrder.notifyDataSetChanged()
            }

        })


        // Any non-null error message is shown in an error dialog over the activity.
        viewModel.error.observe(viewLifecycleOwner, Observer {

                error ->
            if (error != null){
                SweetAlert.error(requireActivity(), "Error", error)
            }

        })
    }



    /**
     * Fills the ongoing card from the order. It saves the coordinates for the navigation tap and
     * links the card to DetailOrderActivity with the order id. It shows the project name and the
     * work date, converted from the "dd-MM-yyyy HH:mm" pattern to "dd MMMM yyyy HH:mm " with a
     * trailing space.
     */
    private fun setDataOnGoing(dataOngoing: Order) {
        latLokasi = dataOngoing.booking_address.coordinate.latitude.toString()
        longLokasi = dataOngoing.booking_address.coordinate.longitude.toString()
        binding.divOngoing.setOnClickListener {
            Go(requireContext()).move(DetailOrderActivity::class.java, id = "${dataOngoing.id}")
        }
        binding.divEmptyOngoing.visibility = View.GONE
        binding.divOngoing.visibility = View.VISIBLE
        binding.tvName.text = dataOngoing.project
        binding.tvTanggal.text = Helper.convert(dataOngoing.work_date, "dd-MM-yyyy HH:mm", "dd MMMM yyyy HH:mm ")
        // Each listed status sets a label and a card colour; the two cancel statuses set only the
        // colour. A status not listed here leaves the label and colour as they were.
        when (dataOngoing.status) {
            "WAITING_PAYMENT" -> {
                binding.tvStatus.text = getString(R.string.selesai)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
            "CONFIRMED" -> {
                binding.tvStatus.text = getString(R.string.disetujui_customer)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
            "WAITING_PICKUP" -> {
                binding.tvStatus.text = getString(R.string.teks_menunggu_pickup)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            }
            "DEPARTURED" -> {
                binding.tvStatus.text = getString(R.string.menuju_lokasi)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent2))
            }
            "ARRIVED_DESTINATION" -> {
                binding.tvStatus.text = getString(R.string.sampai_lokasi)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent2))
            }
            "COMPLETED_WORK" -> {
                binding.tvStatus.text = getString(R.string.pekerjaan_selesai)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent2))
            }
            "COMPLETED" -> {
                binding.tvStatus.text = getString(R.string.selesai)
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            }
            "CANCELED_BY_CUSTOMER" -> {
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red))
            }
            "CANCELED_BY_ADMIN" -> {
                binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.red))
            }
        }

        // The image path is appended to Config.BASE_URL, and img_empty is shown while the image
        // loads and if it fails.
        Glide.with(requireContext()).load(Config.BASE_URL + dataOngoing.booking_image.project_location).error(R.drawable.img_empty).placeholder(R.drawable.img_empty).into(binding.ivThumb)
    }



}

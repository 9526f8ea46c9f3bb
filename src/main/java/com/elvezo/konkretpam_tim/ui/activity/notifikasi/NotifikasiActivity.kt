/*
 * Shows the user's notifications in a scrolling list and keeps a "read all" button and a stored
 * unread count in step with what has been seen. The activity and its adapter share one list, so
 * every change is made in place and then announced with a notify call. onCreate attaches the
 * adapter, gets the view model, registers its observers and sets up the listeners before asking
 * for the first load, so the first response is caught. Tapping an item marks it seen, reports it
 * to the view model and then opens a screen chosen by the notification's type.
 */
package com.elvezo.konkretpam_tim.ui.activity.notifikasi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.NotifikasiAdapter
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityNotifikasiBinding
import com.elvezo.konkretpam_tim.model.Notifikasi
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.detailNotifikasi.DetailNotifikasiActivity
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.SweetAlert

class NotifikasiActivity : BaseActivity(), NotifikasiCallback {

    lateinit var binding: ActivityNotifikasiBinding
    private lateinit var adapterNotifikasi: NotifikasiAdapter
    /**
     * The adapter holds this same instance. Replacing the field instead of changing its contents
     * would leave the adapter showing old data.
     */
    private val listNotifikasi = ArrayList<Notifikasi>()
    lateinit var viewModel : NotifikasiViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifikasi)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_notifikasi)
        setToolbar(binding.toolbar, getString(R.string.notifikasi))

        adapterNotifikasi = NotifikasiAdapter(listNotifikasi, this)
        with(binding.rvNotif){
            adapter = adapterNotifikasi
            layoutManager = LinearLayoutManager(context)
        }

        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(NotifikasiViewModel::class.java)
        viewModel.context = this
        observeData()

        action()

        // This runs after observeData(), so the loading, response and error values from the first
        // fetch all reach the screen.
        viewModel.getNotifikasi()

    }

    override fun onClick(notifikasi: Notifikasi, absoluteAdapterPosition: Int) {
        super.onClick(notifikasi, absoluteAdapterPosition)

        // Only an unseen item lowers the stored count. For example, a count of 3 becomes 2 on the
        // first tap and stays 2 when the same item is tapped again.
        if(!notifikasi.is_seen) {
            notifikasi.is_seen = true
            App.pref.setNotif(App.pref.getNotif() - 1)
            listNotifikasi[absoluteAdapterPosition] = notifikasi
            adapterNotifikasi.notifyItemChanged(absoluteAdapterPosition)

            checkUnRead()
            viewModel.readSingle(notifikasi.id)
        }

        // A "Booking" item must carry a payload, because `!!` throws when it is null.
        // "PointHistory" opens MainActivity with Config.extra_bool set to true. Any other type
        // opens the detail screen with the whole notification object.
        if (notifikasi.type == "Booking"){
            Go(this).move(DetailOrderActivity::class.java, null, notifikasi.payload!!.id.toString(), null, null, null, null, null, false)
        }else if (notifikasi.type == "PointHistory"){
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra(Config.extra_bool, true)
            startActivity(intent)
        }else {
            Go(this).move(DetailNotifikasiActivity::class.java, null, null, null, notifikasi, null, null, null, false)
        }

        checkUnRead()
    }

    private fun action() {
        with(binding){
            swipeRefresh.setOnRefreshListener {
                viewModel.getNotifikasi()
            }

            // Every local item is marked seen and the count is set to 0 right away, without
            // waiting for readAll() to finish.
            btnReadAll.setOnClickListener {
                viewModel.readAll()
                for (notif in listNotifikasi){
                    notif.is_seen = true
                }
                adapterNotifikasi.notifyDataSetChanged()
                btnReadAll.visibility = View.GONE
                App.pref.setNotif(0)
            }
        }
    }

    private fun observeData() {
        with(viewModel) {
            // When loading starts, the swipe spinner appears. When it ends, the shimmer is hidden
            // for good and the spinner stops, so a later refresh shows only the spinner.
            getLoading().observe(this@NotifikasiActivity, Observer {
                if (it != null) {
                    if (it) {
                        binding.swipeRefresh.isRefreshing = true
                    } else {
                        binding.shimmer.visibility = View.GONE
                        binding.swipeRefresh.isRefreshing = false
                    }
                }
            })
            response.observe(this@NotifikasiActivity, Observer {
                if (it != null) {
                    // An empty result clears the previous items and shows the empty message.
                    if (it.data.notifications.size > 0) {
                        // The list's contents are replaced rather than the list itself, because
                        // the adapter keeps the reference.
                        with(listNotifikasi) {
                            clear()
                            addAll(it.data.notifications)
                        }
                        checkUnRead()
                        binding.divEmpty.visibility = View.GONE
                        adapterNotifikasi.notifyDataSetChanged()
                    } else {
                        listNotifikasi.clear()
                        adapterNotifikasi.notifyDataSetChanged()
                        binding.divEmpty.visibility = View.VISIBLE
                        binding.btnReadAll.visibility = View.GONE
                        binding.tvPesanError.text = getString(R.string.teks_notifiaksi_kosong)
                    }
                }
            })
            // An error shows a dialog and leaves the current list unchanged.
            getError().observe(this@NotifikasiActivity, Observer {
                if (it != null) {
                    SweetAlert.error(this@NotifikasiActivity, getString(R.string.teks_error), it)
                }
            })
        }
    }

    /**
     * The loop stops at the first unseen item, so the button is visible whenever at least one item
     * is unread.
     */
    private fun checkUnRead() {
        var unread = false
        for (notif in listNotifikasi){
            if (!notif.is_seen){
                unread = true
                break
            }
        }

        if (unread){
            binding.btnReadAll.visibility = View.VISIBLE
        }else{
            binding.btnReadAll.visibility = View.GONE
        }
    }


}

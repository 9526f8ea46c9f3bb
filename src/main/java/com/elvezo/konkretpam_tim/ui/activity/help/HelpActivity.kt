/*
 * Shows a pull-to-refresh list of help entries loaded through HelpViewModel. onCreate binds the
 * layout, gets the view model, attaches the observers, starts the first request and repeats it on
 * each swipe. The loading stream drives the refresh spinner and hides the shimmer placeholder.
 * Each response replaces listHelp and rebuilds the RecyclerView adapter, and errors open an alert
 * dialog.
 */
package com.elvezo.konkretpam_tim.ui.activity.help

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.HelpAdapter
import com.elvezo.konkretpam_tim.databinding.ActivityHelpBinding
import com.elvezo.konkretpam_tim.model.Help
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.SweetAlert

class HelpActivity : BaseActivity() {

    private lateinit var binding : ActivityHelpBinding
    private lateinit var viewModel: HelpViewModel
    private val listHelp = ArrayList<Help>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_help)
        viewModel = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()).get(HelpViewModel::class.java)
        // The view model uses this context only to resolve error strings; left null, those
        // messages would be null and the error observer would ignore them.
        viewModel.context =this
        observeData()
        viewModel.help()
        setToolbar(binding.toolbar,getString(R.string.teks_help))
        binding.swipeRefresh.setOnRefreshListener{
            viewModel.help()
        }
    }

    private fun observeData(){
        viewModel.loading.observe(this){
            if(it != null) {
                if (it) {
                    binding.swipeRefresh.isRefreshing = true
                } else {
                    // The shimmer is hidden once the first load ends, whether it succeeded or
                    // failed, and nothing here shows it again.
                    binding.shimmer.visibility = View.GONE
                    binding.swipeRefresh.isRefreshing = false
                }
            }
        }
        viewModel.response.observe(this){
            if(it != null){
                // Clearing first makes a refresh replace the entries instead of appending them.
                listHelp.clear()
                listHelp.addAll(it.data.helps)
                setData()
            };
        }
        viewModel.error.observe(this){
            if(it != null) {
                SweetAlert.error(this,getString(R.string.teks_error),it)
            }
        }
    }

    private fun setData(){
        binding.rvHelp.apply {
            // Each response gets a fresh adapter over the same list rather than a change
            // notification.
            adapter = HelpAdapter(listHelp)
            layoutManager = LinearLayoutManager(this@HelpActivity)
        }
    }
}

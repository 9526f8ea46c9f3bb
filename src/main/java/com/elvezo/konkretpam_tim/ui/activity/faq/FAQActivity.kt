/*
 * Lists FAQ entries. onCreate builds a FaqViewModel, gives it this activity as context and starts
 * the first fetch. observeData then ties its loading, response and error LiveData to the swipe
 * indicator, the RecyclerView and an error dialog, and action makes a pull-to-refresh fetch again.
 */
package com.elvezo.konkretpam_tim.ui.activity.faq

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.FAQAdapter
import com.elvezo.konkretpam_tim.databinding.ActivityFaqBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.SweetAlert

class FAQActivity : BaseActivity() {
    private lateinit var binding: ActivityFaqBinding
    private lateinit var viewModel: FaqViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faq)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_faq)

        setToolbar(binding.toolbar, getString(R.string.faq))

        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(FaqViewModel::class.java)
        viewModel.context = this
        viewModel.faq()

        // Observers are added after faq() starts; LiveData hands its latest value to a late
        // observer, so the first load state is not lost.
        observeData()
        action()
    }

    private fun action() {
        binding.apply {
            swipe.setOnRefreshListener {
                viewModel.faq()
            }
        }
    }

    private fun observeData() {
        binding.apply {

            viewModel.loading.observe(this@FAQActivity) {
                // The indicator follows loading, so it also spins during the first fetch and not
                // only on a pull.
                it?.let { loading -> swipe.isRefreshing = loading }
            }

            // Each response builds a new FAQAdapter over res.data.faqs, and let skips the null the
            // view model starts with.
            viewModel.response.observe(this@FAQActivity) {
                it?.let { res ->
                    rvData.adapter = FAQAdapter(res.data.faqs)
                    rvData.layoutManager = LinearLayoutManager(this@FAQActivity)
                }

            }

            // Only non-null messages open a dialog, so a failure while the view model has no
            // context shows nothing.
            viewModel.error.observe(this@FAQActivity) { err ->
                err?.let { SweetAlert.error(this@FAQActivity, "Error", it) }
            }
        }
    }
}

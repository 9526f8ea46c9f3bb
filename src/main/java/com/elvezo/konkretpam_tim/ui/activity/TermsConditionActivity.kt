/*
 * Binds the layout through data binding and titles the toolbar. It then fills the text view once
 * in onCreate, and nothing updates it afterwards.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityTermsConditionBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity

/**
 * Screen that shows the terms and conditions from App.setting, rendered as HTML.
 */
class TermsConditionActivity : BaseActivity() {
    lateinit var binding: ActivityTermsConditionBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_condition)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_terms_condition)

        setToolbar(binding.toolbar, getString(R.string.terms_conditions))

        // App.setting is read only here, so a setting fetched while this screen is open shows the
        // next time the screen opens.
        binding.tvTerm.text = App.helper.fromHtml(App.setting.term_and_condition)
    }
}

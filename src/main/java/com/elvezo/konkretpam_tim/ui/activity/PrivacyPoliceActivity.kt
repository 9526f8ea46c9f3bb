/*
 * Shows the privacy policy from App.setting.privacy_policy as formatted HTML under a toolbar
 * titled by the privacy_police string resource.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityPrivacyPoliceBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity

class PrivacyPoliceActivity : BaseActivity() {
    lateinit var binding: ActivityPrivacyPoliceBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_police)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_privacy_police)

        setToolbar(binding.toolbar, getString(R.string.privacy_police))

        // App.setting must already hold the policy text when this screen opens; it is read once
        // here and not refreshed while the screen is open.
        binding.tvPrivacy.text = App.helper.fromHtml(App.setting.privacy_policy)
    }
}

/*
 * Shows the about-us text from App.setting.about_us as formatted HTML under a toolbar titled
 * "About Us"; the binding must be assigned before the toolbar and text view are reached through
 * it.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityAboutUsBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity

class AboutUsActivity : BaseActivity() {
    private lateinit var binding: ActivityAboutUsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about_us)

        setToolbar(binding.toolbar, "About Us")

        binding.tvAbout.text = App.helper.fromHtml(App.setting.about_us)
    }
}

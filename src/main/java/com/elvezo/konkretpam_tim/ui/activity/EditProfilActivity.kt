/*
 * Binds the profile-editing layout and titles its toolbar from the edit_profil string resource;
 * onCreate fills no fields and attaches no listeners.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.os.Bundle

import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ActivityEditProfilBinding
import com.elvezo.konkretpam_tim.utilities.BaseActivity

class EditProfilActivity : BaseActivity() {
    lateinit var binding: ActivityEditProfilBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profil)
        // The binding lives in a public lateinit field, so reading it before onCreate reaches this
        // line throws.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profil)

        setToolbar(binding.toolbar, getString(R.string.edit_profil))

    }
}

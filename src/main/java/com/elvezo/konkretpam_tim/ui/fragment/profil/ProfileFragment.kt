package com.elvezo.konkretpam_tim.ui.fragment.profil

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.FragmentProfileBinding
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.ui.activity.AboutUsActivity
import com.elvezo.konkretpam_tim.ui.activity.EditProfilActivity
import com.elvezo.konkretpam_tim.ui.activity.PrivacyPoliceActivity
import com.elvezo.konkretpam_tim.ui.activity.TermsConditionActivity
import com.elvezo.konkretpam_tim.ui.activity.faq.FAQActivity
import com.elvezo.konkretpam_tim.ui.activity.help.HelpActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.Picker
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File

/**
 * The signed-in crew member's profile: personal data, avatar change, links to the info screens,
 * rating the app and logging out.
 */
class ProfileFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read while this is null.
     */
    private var _binding: FragmentProfileBinding? = null
    private val binding get() = _binding!!

    private lateinit var viewModel: ProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_profile, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory needs a no-argument constructor, so the context is assigned
        // afterwards instead of passed in.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ProfileViewModel::class.java]
        viewModel.context = requireContext()

        // The stored user fills the screen until the server's copy arrives.
        setData(App.user)
        // The version comes from the installed app, so it is set once and not on each refresh.
        binding.tvVersi.text = "${getString(R.string.teks_versi)} ${Helper.getAppVersion(requireContext())}"

        observeData()
        action()

        // Profile, settings and the FCM token are all sent on every view creation. A swipe
        // refetches only the profile.
        viewModel.profil()
        viewModel.setting()
        updateFcm()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun action() {
        binding.swipe.setOnRefreshListener {
            viewModel.profil()
        }

        binding.ivAvatar.setOnClickListener {
            // Passing this fragment makes the photo come back to this fragment's onActivityResult,
            // not to the activity's.
            Picker(requireActivity(), this).ambilGambarKamera()
        }

        binding.ivEditAvatar.setOnClickListener {
            // Does the same as tapping the avatar itself.
            Picker(requireActivity(), this).ambilGambarKamera()
        }

        binding.tvEditProfil.setOnClickListener {
            Go(requireContext()).move(EditProfilActivity::class.java)
        }

        binding.layoutAboutUs.setOnClickListener {
            Go(requireContext()).move(AboutUsActivity::class.java)
        }

        binding.layoutFaq.setOnClickListener {
            Go(requireContext()).move(FAQActivity::class.java)
        }

        binding.layoutHelp.setOnClickListener {
            Go(requireContext()).move(HelpActivity::class.java)
        }

        binding.layoutPrivasi.setOnClickListener {
            Go(requireContext()).move(PrivacyPoliceActivity::class.java)
        }

        binding.layoutTermsCondition.setOnClickListener {
            Go(requireContext()).move(TermsConditionActivity::class.java)
        }

        binding.layoutRating.setOnClickListener {
            // Opens this app's store page ("market://details?id=" + package name), falling back
            // to the web listing when no store app is installed.
            Helper.openAppAtStore(requireContext())
        }

        binding.btnKeluar.setOnClickListener {
            // logout only runs after the user confirms in the warning dialog.
            SweetAlert.warning(requireContext(), getString(R.string.keluar), getString(R.string.teks_tanya_keluar), true, object :
                SweetAlert.AlertCallbacks {
                override fun onPositiveCliked() {
                    logout()
                }
            })
        }
    }

    private fun observeData() {
        viewModel.getLoading().observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    binding.swipe.isRefreshing = true
                } else {
                    // The shimmer only covers the first load; once hidden it stays hidden.
                    binding.swipe.isRefreshing = false
                    binding.shimmer.visibility = View.GONE
                }
            }
        }

        viewModel.getResponse().observe(viewLifecycleOwner) { response ->
            response?.let {
                // Stored before it is shown, so App.user matches the screen.
                saveUser(it.data.profile)
                setData(it.data.profile)
            }
        }

        viewModel.getResponseAvatar().observe(viewLifecycleOwner) { response ->
            response?.let {
                saveUser(it.data.profile)
                setData(it.data.profile)
                // ivAvatar already shows the local photo from onActivityResult. setData then swaps
                // in the server's avatar.
                SweetAlert.success(requireContext(), getString(R.string.teks_sukses), it.message)
            }
        }

        // About us, privacy policy and terms read App.setting; setSetting stores the fresh copy
        // and puts it there too.
        viewModel.getResponseSetting().observe(viewLifecycleOwner) { response ->
            response?.let {
                App.pref.setSetting(it.data)
            }
        }

        viewModel.getError().observe(viewLifecycleOwner) {
            it?.let {
                SweetAlert.error(requireActivity(), getString(R.string.teks_error), it)
            }
        }
    }

    private fun setData(user: User) {
        // An empty field shows R.string.teks_ instead of a blank line.
        binding.tvName.text = user.name.ifEmpty { getString(R.string.teks_) }
        binding.tvPhone.text = user.phone.ifEmpty { getString(R.string.teks_) }
        binding.tvEmail.text = user.email.ifEmpty { getString(R.string.teks_) }

        // role ids: 2 operator, 3 driver, 4 helper; any other id hides the badge.
        val role = when (user.role_id) {
            2 -> getString(R.string.teks_operator_kapital)
            3 -> getString(R.string.teks_driver_kapital)
            4 -> getString(R.string.teks_helper_kapital)
            else -> ""
        }
        binding.tvRole.text = role
        binding.tvRole.visibility = if (role.isEmpty()) View.GONE else View.VISIBLE

        // The avatar path is appended to BASE_URL; when it is empty or fails to load, the default
        // profile image is shown.
        Glide.with(this)
            .load(Config.BASE_URL + user.avatar)
            .error(R.drawable.img_profil_default)
            .placeholder(R.drawable.img_profil_default)
            .into(binding.ivAvatar)
    }

    /**
     * setUser stores the user and also refreshes App.user.
     */
    private fun saveUser(user: User) {
        App.pref.setUser(user)
    }

    /**
     * Sends the device's current FCM token, so notifications reach the device this account is
     * used on now. A failure only means the old token stays on the server.
     */
    private fun updateFcm() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                // When the request fails (no Play services), the token onNewToken stored is sent.
                val token = if (task.isSuccessful) task.result ?: "" else App.pref.getFCMToken()
                // An empty token, from either source, is not sent.
                if (token.isNotEmpty()) viewModel.updateFcm(token)
            }
        } catch (e: Exception) {
            // Firebase is not set up (for example no FirebaseApp); the token is left as it was.
            Helper.log(this::class.java.simpleName, e.message.toString())
        }
    }

    private fun logout() {
        // Stored data is wiped first, then the copies held in App, before moving to login.
        App.pref.clearAll()
        (requireActivity().application as? App)?.clearAppData()
        App.user = User()
        App.role = ""
        Go(requireContext()).move(LoginActivity::class.java, clearPrevious = true)
    }

    /**
     * Picker starts the camera for this fragment; the photo's path comes back as the first item of
     * EXTRA_IMAGE_PATH, the same way BuktiSampaiActivity reads it, and is uploaded at once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any OK result carrying EXTRA_IMAGE_PATH becomes the new
        // avatar. A cancelled capture changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            val images = data?.getStringArrayListExtra(Picker.EXTRA_IMAGE_PATH)
            if (!images.isNullOrEmpty()) {
                val file = File(images[0])
                // The local file is shown at once, before the upload answers.
                Glide.with(this)
                    .load(file)
                    .into(binding.ivAvatar)
                viewModel.changeAvatar(file)
            }
        }
    }
}

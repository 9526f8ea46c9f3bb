/*
 * Shows a random motivational sentence on the splash layout, then after a delay decides where the
 * app goes next. The first-run flag from App.pref sends users to GuideActivity; otherwise the
 * login status picks LoginActivity or, for logged-in users, a target chosen from the launch
 * intent's "type" extra. The delayed routing runs on a main-looper Handler whose pending work is
 * cleared in onDestroy.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.databinding.DataBindingUtil

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivitySplashScreenBinding
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go

class SplashScreenActivity : BaseActivity() {

    private lateinit var binding: ActivitySplashScreenBinding
    /**
     * Bound to the main looper so the delayed routing block runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val sentences = arrayOf(
        "Jika kamu mencapai target setiap saat, kamu akan mendekati kesuksesan.",
        "Bukan tantangan yang menghancurkan kamu, tetapi bagaimana cara kamu menyelesaikan tantangan itu.",
        "Kegigihan menjadikan kamu lebih dari orang lain.",
        "Keberuntungan adalah masalah kerajinan bertemu kesempatan.",
        "Perubahan diri lebih penting dari perubahan suasana.",
        "Fokus pada tujuan",
        "Kamu bisa bekerja karena memenuhi kriteria, kamu dipromosikan jika kamu bisa melebihi yang lain.",
        "Perkembangan hanya terjadi dengan adanya usaha",
        "Kebaikan dan kerja keras akan membawa kesuksesan.",
        "Kebahagiaan adalah rasa kepuasan dari kerja keras.",
        "Kerja keras mendekatkan kita dengan keberhasilan.",
        "Berbakat tanpa kerja keras tidak akan membawa kita kemana-mana.",
        "Prestasi pasti terjadi dengan kerja keras.",
        "Selesaikan masalah mu dan jangan lari dari nya..",
        "Pengalaman berharga bisa diperoleh dari kerja keras.",
        "Hal yang bisa mengatasi nasib buruk adalah kerja keras.",
        "Rahasia untuk sukses adalah hasil persiapan, kerja keras, dan belajar dari kegagalan.",
        "Kegagalan harus merubah dirimu menjadi lebih baik.",
        "Jika ada yang salah, perbaiki sekarang",
        "Orang yang bisa dipercaya mendapatkan kepercayaan orang lain."
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks the thread running onCreate for 2000 ms before the splash screen is installed and
        // any layout is set, so together with the 4000 ms post below, the first screen change
        // comes at least 6 seconds after onCreate starts.
        Thread.sleep(2000L)
        installSplashScreen()
        setContentView(R.layout.activity_splash_screen)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash_screen)
        statusBarTransparant()
        // Extras are read now and captured by the delayed block, so routing uses the intent as it
        // was at creation.
        val bundle = intent.extras
        pickSentence()
        // After 4000 ms, routing checks in this order: the first-run flag, then the login status,
        // then the "type" extra.
        handler.postDelayed({
            if (App.pref.getPertama()) {
                Go(this).move(
                    GuideActivity::class.java,
                    null, null, null, null,
                    null, null, null, true
                )
            } else {
                if (App.pref.getStatusLogin()) {
                    //ALLREADY LOGIN

                    if (bundle != null) {
                        if (bundle.get("type") != null) {
                            // If reference_id is missing or not a String, the cast below throws
                            // and the catch sends the user to MainActivity instead of crashing.
                            try {
                                // Example: type "Booking" with reference_id "A1" goes to
                                // DetailOrderActivity with "A1" as the third argument;
                                // "PointHistory" starts MainActivity with Config.extra_bool set to
                                // true; any other type goes to MainActivity with no extras.
                                when (bundle["type"]!!.toString()) {
                                    "Booking" -> {
                                        Go(this).move(
                                            DetailOrderActivity::class.java,
                                            null, bundle["reference_id"] as String, null, null,
                                            null, null, null, true
                                        )
                                    }
                                    "PointHistory" -> {
                                        val intent = Intent(this, MainActivity::class.java)
                                        intent.putExtra(Config.extra_bool, true)
                                        intent.flags =
                                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        startActivity(intent)
                                    }
                                    else -> {
                                        Go(this).move(
                                            MainActivity::class.java,
                                            null, null, null, null,
                                            null, null, null, true
                                        )
                                    }
                                }
                            } catch (e: Exception) {
                                Go(this).move(
                                    MainActivity::class.java,
                                    null, null, null, null,
                                    null, null, null, true
                                )
                            }
                        } else {
                            Go(this).move(
                                MainActivity::class.java,
                                null, null, null, null,
                                null, null, null, true
                            )
                        }
                    } else {
                        Go(this).move(
                            MainActivity::class.java,
                            null, null, null, null,
                            null, null, null, true
                        )
                    }
                } else {
                    Go(this).move(
                        LoginActivity::class.java,
                        null, null, null, null,
                        null, null, null, true
                    )
                }
            }
        }, 4000)
    }

    override fun onDestroy() {
        // Removes the pending routing block, so leaving the splash before 4000 ms pass does not
        // start another activity afterwards.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun pickSentence(){
        // indices is 0..19 for the 20 sentences, so every sentence can be drawn with equal chance.
        var random = sentences.indices.random()
        binding.tvMotivationText.setText(sentences[random])
    }
}

/*
 * Verifies a phone number by SMS code through Firebase Auth, then logs the user into the app's
 * backend. onCreate reads the number and device id from the intent and builds a 60-second resend
 * countdown and the verification callbacks, in that order, before mulaiVerifikasi uses them.
 * Firebase either completes on its own with a credential, or it delivers a verification id and
 * resend token through onCodeSent, which the verify button and resend link then use. A successful
 * Firebase sign-in fetches the messaging token and calls loginTelp. observeData reacts to the view
 * model's loading, response and error values, storing the session and opening MainActivity.
 */
package com.elvezo.konkretpam_tim.ui.activity.verifikasiOTP

import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityVerifikasiOtpBinding
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginViewModel
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.FirebaseSend
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.google.firebase.FirebaseException
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import java.util.concurrent.TimeUnit
import kotlin.UninitializedPropertyAccessException

class VerifikasiOtpActivity : BaseActivity() {

    /**
     * Shared by the first request and every resend, so results from either arrive in the same
     * handlers.
     */
    private lateinit var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks
    private lateinit var binding: ActivityVerifikasiOtpBinding
    private lateinit var viewModel: LoginViewModel
    private var telp = ""
    private lateinit var auth: FirebaseAuth
    /**
     * Stays empty until onCodeSent runs, and is null if restored from a bundle without the key.
     */
    private var storedVerificationId: String? = ""
    /**
     * Assigned only in onCodeSent, so the resend click has to handle access before any code was
     * sent.
     */
    private lateinit var resendToken: PhoneAuthProvider.ForceResendingToken
    private var deviceId = ""
    private var deviceToken = ""

    /**
     * Disables the resend link while it counts down and enables it again in onFinish.
     */
    lateinit var timer: CountDownTimer

    private val KEY_VERIFICATION_ID = "key_verification_id"

    //instance state save
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps the verification id across recreation, so a code typed afterwards can still be
        // checked.
        outState.putString(KEY_VERIFICATION_ID, storedVerificationId)
    }


    //instance state restore
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        storedVerificationId = savedInstanceState.getString(KEY_VERIFICATION_ID)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verifikasi_otp)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_verifikasi_otp)
        statusBarTransparant()
        viewModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(
                LoginViewModel::class.java
            )
        viewModel.context = this

        auth = Firebase.auth

        // A missing extra becomes an empty string, which the check below treats as an invalid
        // number.
        telp = intent.getStringExtra(Config.extra_id) ?: ""
        deviceId = intent.getStringExtra(Config.extra_type) ?: ""
        deviceToken = intent.getStringExtra(Config.extra_other) ?: ""

        // Counts 60 seconds in 1-second ticks; with 42,500 ms left, integer division shows 42.
        timer = object: CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                binding.tvKirimUlang.text = getString(R.string.teks_tidakmenerimakode_cdt,millisUntilFinished / 1000)
                binding.tvKirimUlang.isEnabled = false
            }

            override fun onFinish() {
                binding.tvKirimUlang.text = "Kirim Ulang"
                binding.tvKirimUlang.isEnabled = true
            }
        }

        // Firebase reports one of three outcomes here: failure, automatic completion, or a code
        // sent by SMS.
        callbacks = object :
            PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onVerificationFailed(e: FirebaseException) {
                App.fLog.send("Verifikasi-OTP-verification-failed",e.message.toString())
                try{
                    // Showing a dialog throws BadTokenException once the activity window is gone,
                    // so the error is sent through FirebaseSend instead.
                    SweetAlert.error(this@VerifikasiOtpActivity,"Error",e.message.toString())
                }catch (ex: WindowManager.BadTokenException){
                    FirebaseSend(this@VerifikasiOtpActivity).send("verifikasi otp",ex.message?: "error saat verifikasi")
                }
                // Stops the countdown and opens the resend link at once.
                timer.cancel()
                timer.onFinish()
            }

            // Reached when Firebase verifies the number without the user typing a code, and signs
            // in directly.
            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                signInWithPhoneAuthCredential(credential)
            }


            override fun onCodeSent(
                verificationId: String,
                token: PhoneAuthProvider.ForceResendingToken
            ) {
                // Both values are kept: the id for the verify button, the token for the resend
                // link.
                storedVerificationId = verificationId
                resendToken = token
            }
        }

        // With no number the screen shows a toast and finishes, but action and observeData still
        // run, because finish does not return early.
        if (telp.isNotEmpty()) {
            mulaiVerifikasi()
            binding.tvNomor.text = telp
            binding.tvMasukanKode.text = getString(R.string.teks_masukan_kode_verifikasi,telp)
        } else {
            toast.show(getString(R.string.nomor_tidakvalid), this)
            finish()
        }

        action()
        observeData()


    }

    private fun observeData() {

        viewModel.loading.observe(this, Observer { b ->
            if (b) {
                SweetAlert.onLoading(this)
            } else {
                // Dismissing after the activity is destroyed is skipped to avoid touching a dead
                // window.
                if(!isDestroyed) SweetAlert.dismis()
            }
        })

        viewModel.response.observe(this, Observer {
            if (it != null) {
                if (it.code == 200) {
                    // Users with role_id 1 are refused with a message to use the customer app, and
                    // no session data is stored.
                    if (it.data.user.role_id == 1) {
                        SweetAlert.error(this, "Error", "Silahkan Gunakan Aplikasi Customer")
                    } else {
                        // Token, login flag, user and role are all saved before moving on to
                        // MainActivity.
                        App.pref.setToken(it.data.token)
                        App.pref.setLoginStatus(true)
                        App.pref.setUser(it.data.user)
                        App.pref.setRole(it.data.user.role_id.toString())
                        Go(this).move(
                            MainActivity::class.java,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            true
                        )

                    }
                } else {
                    SweetAlert.error(this, "Error", it.message)
                }

            }
        })

        viewModel.error.observe(this, Observer{
            if(it != null){
                SweetAlert.error(this,"Error",it)
            }
        })
    }

    private fun action() {
        binding.toolbarBack.setOnClickListener {
            onBackPressed()
        }

        binding.tvKirimUlang.setOnClickListener {
            // resendToken is only set once a code has been sent
            try {
                // A successful resend restarts the 60-second countdown inside
                // resendVerificationCode.
                resendVerificationCode(resendToken)

                toast.show(getString(R.string.resend_otp), this)
            } catch (e: UninitializedPropertyAccessException) {
                toast.show(getString(R.string.tdk_bisa_resend_otp), this)

            }
        }

        binding.btnVerifikasi.setOnClickListener {
            // Codes shorter than six characters are refused, so "12345" shows a toast; longer
            // input is passed on unchanged.
            if (binding.averifikasiOtpOtpKode.text!!.length < 6) {
                toast.show("Silahkan masukan kode verifikasi", this)

            } else {
                // The id may still be empty if onCodeSent has not run yet.
                verifyPhoneNumberWithCode(storedVerificationId, binding.averifikasiOtpOtpKode.text.toString())
            }
        }
    }


    fun mulaiVerifikasi(){
        // Sets the language Firebase uses for the SMS.
        auth.setLanguageCode("ID")

        // Firebase waits up to 90 seconds here, longer than the 60-second countdown on the resend
        // link.
        val options = PhoneAuthOptions.newBuilder(auth)
            .setPhoneNumber(telp)
            .setTimeout(90L, TimeUnit.SECONDS)
            .setActivity(this)
            .setCallbacks(callbacks)
            .build()
        PhoneAuthProvider.verifyPhoneNumber(options)
        // The countdown starts at once, before onCodeSent arrives, so resend stays locked for the
        // first minute.
        timer.start()
    }

    private fun signInWithPhoneAuthCredential(credential: PhoneAuthCredential) {
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    // Stops the countdown so its ticks no longer change the link after sign-in.
                    timer.cancel()
                    // Falls back to a fixed device id when the intent supplied none.
                    if (deviceId.isEmpty()) deviceId = "bocinersmobile"
                    var fcm = ""
                    // loginTelp runs inside the token listener whether the fetch succeeded or not;
                    // on failure it gets an empty token.
                    FirebaseMessaging.getInstance().token.addOnCompleteListener{
                        if(it.isSuccessful)
                            fcm = it.result ?: ""
                        viewModel.loginTelp(
                            telp,
                            deviceId,
                            fcm
                        )
                    }
                } else {
                    // A failed sign-in, such as a wrong code, shows the Firebase message, or an
                    // empty one if there is none.
                    SweetAlert.error(this,"Error",task.exception?.message?:"")
                }
            }
    }

    /**
     * A null token builds no options, so nothing is sent and the timer is not restarted.
     */
    private fun resendVerificationCode(token: PhoneAuthProvider.ForceResendingToken?) {
        val options =
            token?.let {
                PhoneAuthOptions.newBuilder(auth)
                    .setPhoneNumber(telp) // Phone number to verify
                    .setTimeout(120L, TimeUnit.SECONDS) // Timeout and unit
                    .setActivity(this) // Activity (for callback binding)
                    .setCallbacks(callbacks) // OnVerificationStateChangedCallbacks
                    .setForceResendingToken(it)// callback's ForceResendingToken
                    .build()
            }
        if (options != null) {
            PhoneAuthProvider.verifyPhoneNumber(options)
            timer.start()
        }
    }

    private fun verifyPhoneNumberWithCode(verificationId: String?, code: String) {
        try {
            // Any IllegalArgumentException while building the credential is logged and shown as
            // the invalid-number message, and no sign-in is attempted.
            val credential = PhoneAuthProvider.getCredential(verificationId!!, code)
            signInWithPhoneAuthCredential(credential)
        }
        catch(e: IllegalArgumentException){
            App.fLog.send("Verifikasi-OTP",e.message.toString())
            toast.show(getString(R.string.nomor_tidakvalid),this)
            SweetAlert.error(this,"Error",getString(R.string.nomor_tidakvalid))
        }
    }
}

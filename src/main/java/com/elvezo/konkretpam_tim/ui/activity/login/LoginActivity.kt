/*
 * Runs the team app's login screen, which signs users in by phone number or by Google account. A
 * phone login normalises the number, waits for the Firebase Messaging token and calls
 * viewModel.imeiCheck. A Google login signs out first, opens the Google account picker, turns the
 * returned ID token into a Firebase credential and then calls viewModel.loginEmail with the
 * account email. Three LiveData observers handle the results: a loading dialog, a successful
 * response that is stored in App.pref before opening MainActivity, and an error that opens OTP
 * verification or shows an error dialog.
 */
package com.elvezo.konkretpam_tim.ui.activity.login

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityLoginBinding
import com.elvezo.konkretpam_tim.ui.MainActivity
import com.elvezo.konkretpam_tim.ui.activity.verifikasiOTP.VerifikasiOtpActivity
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.elvezo.konkretpam_tim.utilities.Validasi
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging

@SuppressLint("CustomSplashScreen")
class LoginActivity : BaseActivity() {
    private lateinit var binding: ActivityLoginBinding
    private lateinit var viewModel: LoginViewModel
    /**
     * Filled by readDeviceId in onCreate and sent with both login paths. It stays empty when the
     * permission check fails.
     */
    private var deviceId: String = ""
    private var tokenLogin: String = ""
    private var email = ""
    /**
     * Normalised phone number from the last Masuk click. It is forwarded to the OTP screen, so it
     * is still empty if the error came from the Google path.
     */
    private var telp = ""


    //google
    private lateinit var auth: FirebaseAuth
    private lateinit var googleSignInClient : GoogleSignInClient

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started. Any result code other than RESULT_OK is ignored without feedback.
     */
    val loginResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in failed; that case is only
                // logged below.
                val account = task.getResult(ApiException::class.java)!!
                val idToken = account.idToken!!
                firebaseAuthWithGoogle(idToken)
            } catch (e: ApiException) {
                Log.w("Login", "Google sign in failed", e)
            }
        }
    }




    private fun firebaseAuthWithGoogle(idToken: String) {
        // The access token is null because the Google sign-in options only request an ID token and
        // email.
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        auth.signInWithCredential(credential)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Helper.log("Login", "signInWithCredential:success")
                    val user = auth.currentUser
                    if(user != null){
                        var tokenFirebase = ""
                        // The token is fetched asynchronously, so the login call sits inside the
                        // listener. If the fetch fails, tokenFirebase stays empty and login still
                        // goes ahead.
                        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { tokens ->
                            if (tokens.isSuccessful) {
                                // Get new FCM registration token
                                tokenFirebase = tokens.result ?: ""
                            }
                            val email = user.email
                            // A Firebase user without an email gets no login call and no message.
                            if (email != null) {
                                viewModel.loginEmail(email, deviceId, tokenFirebase)
                            }
                        })
                    }else{
                        toast.show(
                            getString(R.string.teks_gagal_masuk_dengan_google), this)
                    }

                } else {
                    Helper.log("Login", "signInWithCredential:failure ${task.exception}")
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This binding is the content view whose buttons and fields are wired up in action().
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login)
        statusBarTransparant()

        // NewInstanceFactory builds LoginViewModel through its no-argument constructor, so the
        // context has to be assigned afterwards.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[LoginViewModel::class.java]
        viewModel.context = this


        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Initialize Firebase Auth
        auth = Firebase.auth

        // A Firebase user left over from an earlier session is signed out of both Google and
        // Firebase, so every visit to this screen starts logged out.
        if (auth.currentUser != null){


                googleSignInClient.signOut()



            auth.signOut()

        }

        // Button listeners are set up before readDeviceId runs, but clicks can only arrive after
        // onCreate returns, so deviceId has already been read by then.
        action()
        readDeviceId()
        observeData()



    }

    private fun observeData() {
        viewModel.loading.observe(this){
            if (it){
                SweetAlert.onLoading(this)
            }else{
                // Skips dismissing the dialog once the activity is destroyed, since the dialog
                // would then belong to a dead window.
                if (!isDestroyed){
                    SweetAlert.dismis()

                }
            }
        }
        viewModel.response.observe(this){
            it?.let {
                // Only code 200 counts as success. A user with role_id 1 is refused with a message
                // to use the customer app. Any other role has its token, user and role saved, and
                // MainActivity replaces the back stack so Back does not return here.
                if (it.code == 200){

                    if (it.data.user.role_id == 1){ // untuk pelanggan
                        SweetAlert.error(this, getString(R.string.teks_error), getString(R.string.teks_gunakan_aplikasi_customer))
                    }else{
                        App.pref.setToken(it.data.token)
                        App.pref.setLoginStatus(true)
                        App.pref.setUser(it.data.user)
                        App.pref.setRole(it.data.user.role_id.toString())

                        Go(this).move(MainActivity::class.java, clearPrevious = true)
                    }
                }else{
                    SweetAlert.error(this,  getString(R.string.teks_error), it.message)
                }
            }
        }
        viewModel.error.observe(this){
            if (it != null){
                // Any error text containing "imei" in any letter case, for example "IMEI not
                // registered", opens OTP verification with the current deviceId and telp.
                if (it.contains("imei", true)){
                    Go(this).move(
                        VerifikasiOtpActivity::class.java,
                        deviceId,
                        telp)
                }else{
                    SweetAlert.error(this, "Error", it)

                    // Other errors also end the Google session, so the next attempt starts from a
                    // signed-out state.
                    if (auth.currentUser != null){


                        googleSignInClient.signOut()



                        auth.signOut()

                    }
                }
            }
        }
    }

    private fun action() {
        binding.btnMasuk.setOnClickListener {
            if (binding.edtTelp.text.toString().isNotEmpty()){
                // The raw input is combined with the country code picked in loginCcpCode before it
                // is sent.
                telp = Validasi().validasiPhone(binding.edtTelp.text.toString(),
                    binding.loginCcpCode.selectedCountryCode
                )
                // When no device ID could be read, a fixed placeholder string is sent instead.
                if (deviceId.isEmpty()){
                    deviceId = "timKonkretPam"
                }
                var tokenFirebase = ""
                FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                    if (task.isSuccessful) {
                        tokenFirebase = task.result ?: ""
                    }
                    // cek imei
                    viewModel.imeiCheck(deviceId, telp, tokenFirebase)
                })

            }else{
                binding.edtTelp.error = getString(R.string.teks_phone_empty)
                binding.edtTelp.requestFocus()
            }
        }

        binding.btnGoogle.setOnClickListener {
            // Google sign in
            try {
                // Signing out of both services before launching stops a previously chosen account
                // from being reused silently. Any exception thrown here is swallowed.
                auth.signOut()
                googleSignInClient.signOut()
            }catch (e: java.lang.Exception){}
            loginResult.launch(googleSignInClient.signInIntent)

        }
    }

    /**
     * On API 23 and above, the ID is read only when Validasi().ijinReadPhone returns true;
     * otherwise deviceId stays empty until the Masuk click fills it. A RuntimeException while
     * reading falls back to a fixed string.
     */
    private fun readDeviceId() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Validasi().ijinReadPhone(this)) {
                    deviceId = deviceID()
                }
            } else {
                deviceId = deviceID()
            }
        } catch (e: RuntimeException) {
            deviceId = "bocinersmobile"
        }
    }

    @SuppressLint("ObsoleteSdkInt", "MissingPermission", "HardwareIds")
    fun deviceID(): String {
        // Besides returning the ID, this also writes it to the deviceId field. API 29 and above
        // use ANDROID_ID. API 26 to 28 use the MEID, or the IMEI when the MEID is null. Older
        // versions use TelephonyManager.deviceId, or ANDROID_ID when that is null.
        deviceId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (tm.meid == null) tm.imei else tm.meid
        } else {
            val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            if (tm.deviceId == null)
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) else tm.deviceId
        }

        return deviceId
    }


}

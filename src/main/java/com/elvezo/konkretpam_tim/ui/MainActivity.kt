/*
 * Hosts the app's main screen, choosing between two bottom navigation bars by App.role and
 * swapping one fragment at a time into R.id.container. On first creation it routes from the launch
 * intent: users who are not logged in go to LoginActivity, and otherwise a "type" extra can open
 * an order detail or the points tab. The fields menu and menuItem are shared by the listeners and
 * goToPointHistory, so bottomNav must assign menu before either runs. Missing runtime permissions
 * are requested together at startup.
 */
package com.elvezo.konkretpam_tim.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityMainBinding
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.ui.fragment.armada.ArmadaFragment
import com.elvezo.konkretpam_tim.ui.fragment.home.HomeFragment
import com.elvezo.konkretpam_tim.ui.fragment.poin.PoinFragment
import com.elvezo.konkretpam_tim.ui.fragment.profil.ProfileFragment
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : BaseActivity() {


    private lateinit var navHelper: BottomNavigationView
    private lateinit var navOperator: BottomNavigationView
    private lateinit var binding: ActivityMainBinding
    /**
     * Holds the item most recently checked; every tab change reassigns it and marks it checked.
     */
    private lateinit var menuItem: MenuItem
    private lateinit var menu: Menu
    private var toPoint: Boolean = false
    /**
     * Identifies the single batch request made in checkAndRequestPermission.
     */
    private val PERMISSIONS_REQUEST_CODE = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        installSplashScreen()
        setContentView(R.layout.activity_main)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        // An intent without this extra yields false, so the points tab is opened only when it is
        // explicitly asked for.
        toPoint = intent.getBooleanExtra(Config.extra_bool, false)
        statusPutih()
        checkAndRequestPermission()
        bottomNav()
        // Runs after bottomNav because goToPointHistory reads menu, which is only assigned there;
        // calling it earlier throws for an uninitialized lateinit. A recreated screen keeps its
        // restored tab and does not follow the launch extras again.
        if (toPoint && savedInstanceState == null) {
            goToPointHistory()
        }
        // Routing runs only on first creation, so rotating the screen neither reopens
        // LoginActivity nor repeats a detail or points jump.
        if (savedInstanceState == null) handleSplashScreen()
    }

    private fun handleSplashScreen() {
        val bundle = this.intent.extras
        // A logged-out user is sent to login with clearPrevious = true, and the "type" extras are
        // never read.
        if (!App.pref.getStatusLogin()) {
            Go(this)
                .move(LoginActivity::class.java, clearPrevious = true)
        } else {
            // "Booking" opens DetailOrderActivity with reference_id as its id, "PointHistory"
            // opens the points tab, and any other value leaves Home showing.
            if (bundle != null && bundle.get("type") != null) {
                // If reference_id is absent or is not a String, the cast throws; the catch
                // swallows it, and the user stays on Home.
                try {
                    val type = bundle.get("type")!!.toString()
                    if (type == "Booking") {
                        val referenceID = bundle.get("reference_id") as String
                        Go(this)
                            .move(DetailOrderActivity::class.java, id = referenceID)
                    } else if (type == "PointHistory") {
                        goToPointHistory()
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    private fun bottomNav() {
        navOperator = this.findViewById(R.id.nav_view)
        navHelper = this.findViewById(R.id.nav_helper)

        // The menu of the bar this role sees; the index arithmetic in goToPointHistory and the
        // listeners is applied to it.
        menu = if (App.role == "2") navOperator.menu else navHelper.menu

        // Home is committed up front so the container is never empty, matching item 0 being
        // checked; a fragment restored after recreation stays.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, HomeFragment())
            .commit()

        // Index 0 is Home in both menus, so this check matches the HomeFragment committed above.
        menuItem = menu.getItem(0)
        menuItem.isChecked = true

        // For role "2" the listener checks index 1 for armada, 2 for poin and 3 for profil; these
        // indexes must track the menu order if items are added or moved.
        if (App.role == "2") {
            navOperator.visibility = View.VISIBLE
            navHelper.visibility = View.GONE
            navOperator.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_armada -> {
                        menuItem = menu.getItem(1)
                        menuItem.isChecked = true
                        callFragment(ArmadaFragment())
                    }
                    R.id.navigation_beranda -> {

                        menuItem = menu.getItem(0)
                        menuItem.isChecked = true
                        callFragment(HomeFragment())
                    }
                    R.id.navigation_poin -> {
                        menuItem = menu.getItem(2)
                        menuItem.isChecked = true
                        callFragment(PoinFragment())
                    }
                    R.id.navigation_profil -> {
                        menuItem = menu.getItem(3)
                        menuItem.isChecked = true
                        callFragment(ProfileFragment())
                    }
                }
                // Returning true for every item, matched or not, lets the bar display the tapped
                // item as selected.
                true
            }
        } else {
            navOperator.visibility = View.GONE
            navHelper.visibility = View.VISIBLE
            navHelper.setOnNavigationItemSelectedListener { item ->
                when (item.itemId) {
                    R.id.navigation_beranda -> {

                        menuItem = menu.getItem(0)
                        menuItem.isChecked = true
                        callFragment(HomeFragment())
                    }
                    R.id.navigation_poin -> {
                        menuItem = menu.getItem(1)
                        menuItem.isChecked = true
                        callFragment(PoinFragment())
                    }
                    R.id.navigation_profil -> {
                        menuItem = menu.getItem(1)
                        menuItem.isChecked = true
                        callFragment(ProfileFragment())
                    }
                }
                true
            }
        }

    }

    /**
     * Each tab tap builds a new fragment instance and replaces the container without a back stack
     * entry, so Back leaves the activity instead of returning to the previous tab.
     */
    private fun callFragment(fragment: Fragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
    }

    /**
     * The points tab sits at index 2 in the operator menu and at index 1 in the helper menu,
     * mirroring the indexes the two listeners use for navigation_poin.
     */
    fun goToPointHistory() {
        if (App.role == "2") {
            menuItem = menu.getItem(2)
            menuItem.isChecked = true
            callFragment(PoinFragment())
        } else {
            menuItem = menu.getItem(1)
            menuItem.isChecked = true
            callFragment(PoinFragment())
        }
    }

    /**
     * Collects every permission not yet granted and asks for all of them in one request, returning
     * true only when nothing was missing. For example, on Android 10 with location and camera
     * granted but storage and activity recognition denied, three permissions are requested and
     * false is returned.
     */
    private fun checkAndRequestPermission(): Boolean {
        val locationPermission =
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        val cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        val writeExternalStorage =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        val readExternalStorage =
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        val listPermissionNeeded = ArrayList<String>()

        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.CAMERA)
        }
        if (writeExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        if (readExternalStorage != PackageManager.PERMISSION_GRANTED) {
            listPermissionNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // Activity recognition is a runtime permission only from API 29 (Q), so on older devices
        // it is neither checked nor requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACTIVITY_RECOGNITION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                listPermissionNeeded.add(Manifest.permission.ACTIVITY_RECOGNITION)
            }
        }
        // The request is asynchronous; false here means only that a dialog was shown, not that the
        // user refused.
        if (listPermissionNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                listPermissionNeeded.toTypedArray(),
                PERMISSIONS_REQUEST_CODE
            )
            return false
        }
        return true
    }
}

package com.elvezo.konkretpam_tim.utilities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Takes a photo with the camera for an activity (or one of its fragments). It gets back, in
 * onActivityResult, the photo's path as the first item of the string list EXTRA_IMAGE_PATH.
 */
class Picker(private val activity: Activity, private val fragment: Fragment? = null) {

    fun ambilGambarKamera() {
        val intent = Intent(activity, CameraActivity::class.java)
        // With a fragment, the result goes to that fragment's onActivityResult instead of the
        // activity's.
        if (fragment != null) fragment.startActivityForResult(intent, REQUEST_CAMERA)
        else activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    /**
     * Runs the camera app with a file of its own as EXTRA_OUTPUT (a file:// Uri, which App's
     * StrictMode policy allows) and hands that file's path back once the photo is there.
     */
    class CameraActivity : Activity() {
        private lateinit var file: File

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val dir = File(Config.DIRECTORY_IMAGE)
            if (!dir.isDirectory) dir.mkdirs()
            // After a restart, the saved path is reused, so the photo is looked for in the file
            // the camera was given.
            file = File(savedInstanceState?.getString(EXTRA_IMAGE_PATH)
                ?: File(dir, "IMG_${System.currentTimeMillis()}.jpg").path)
            // The camera starts only on first creation. A recreated activity is already waiting
            // for the camera's result.
            if (savedInstanceState == null) {
                val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
                startActivityForResult(camera, REQUEST_CAMERA)
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putString(EXTRA_IMAGE_PATH, file.path)
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            // An empty or missing file counts as cancelled, even when the camera reports OK.
            if (resultCode == RESULT_OK && file.length() > 0) {
                setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_IMAGE_PATH, arrayListOf(file.path)))
            } else {
                setResult(RESULT_CANCELED)
            }
            finish()
        }
    }

    companion object {
        const val EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH"
        /**
         * Used both for the request to CameraActivity and for its own camera request.
         */
        const val REQUEST_CAMERA = 2404
    }
}

package com.elvezo.konkretpam_tim

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Helpers the tests and the start share: main-looper waits, screenshots and the texts on screen. */
object TestSupport {

    /**
     * Advances the looper clock too, so delayed posts and SystemClock timers see the time pass.
     */
    fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper until cond holds (Rx answers arrive from the IO thread), or fails. */
    fun waitUntil(timeoutMs: Long = 10000, cond: () -> Boolean) {
        // Wall-clock time, since the answers come from other threads, not from the looper.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        throw AssertionError("condition not met within $timeoutMs ms")
    }

    fun shot(activity: Activity, name: String): File {
        val root = activity.window.decorView
        // createBitmap throws for a zero size, which an unmeasured window has.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("shots.dir", "target/shots"))
        dir.mkdirs()
        val file = File(dir, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The texts of the visible TextViews (buttons included) under view, in layout order. */
    fun texts(view: View): List<String> {
        // A hidden or gone view hides its whole subtree, visible children included.
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else emptyList()
        val children = if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()
        return own + children
    }
}

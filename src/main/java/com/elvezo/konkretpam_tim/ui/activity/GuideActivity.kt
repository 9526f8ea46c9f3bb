/*
 * Runs a four-page introduction whose pages are views already present in the activity layout,
 * paged by a ViewPager with a dots indicator. setData wires the adapter and a page listener, and
 * each page selection calls checkIndex, which swaps the main button's label and click action. On
 * the last page the button clears the first-run flag that the splash screen reads and hands
 * LoginActivity to Go(this).move.
 */
package com.elvezo.konkretpam_tim.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.app.App
import com.elvezo.konkretpam_tim.databinding.ActivityGuideBinding
import com.elvezo.konkretpam_tim.ui.activity.login.LoginActivity
import com.elvezo.konkretpam_tim.utilities.BaseActivity
import com.elvezo.konkretpam_tim.utilities.Go

class GuideActivity : BaseActivity() {
    private lateinit var binding: ActivityGuideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_guide)
        statusPutih()
        setData()
    }

    /**
     * index is the ViewPager position, 0 to 3; only 3, the last of the four pages, gets the
     * finishing action, e.g. selecting position 2 keeps the "Selanjutnya" advance button.
     */
    private fun checkIndex(index: Int) {
        if (index == 3) {
            binding.btnMain.setOnClickListener {
                App.pref.setPertama(false)
                Go(this).move(
                    LoginActivity::class.java,
                    null, null, null, null,
                    null, null, null, true
                )
            }
            binding.btnMain.text = "Masuk Sekarang"
        } else {
            binding.btnMain.setOnClickListener {
                binding.viewPager.currentItem = binding.viewPager.currentItem + 1
            }
            binding.btnMain.text = "Selanjutnya"
        }
    }

    /**
     * The listener set here covers page 0, because onPageSelected is not called for the page shown
     * when the adapter is first attached.
     */
    private fun setData() {
        // A limit of 3 keeps all four pages attached at once, which matters since destroyItem
        // removes nothing.
        binding.viewPager.offscreenPageLimit = 3
        binding.btnMain.setOnClickListener {
            binding.viewPager.currentItem = binding.viewPager.currentItem + 1
        }
        binding.viewPager.adapter = GuideAdapter(this)
        binding.dotsIndicator.setViewPager(binding.viewPager)

        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                checkIndex(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    class GuideAdapter(private val context: Activity) : PagerAdapter() {
        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val idGuide = when (position) {
                0 -> R.id.halaman1
                1 -> R.id.halaman2
                2 -> R.id.halaman3
                3 -> R.id.halaman4
                else -> 0
            }
            // Returns the existing page view from the activity layout instead of inflating one;
            // isViewFromObject then matches it by identity.
            return context.findViewById(idGuide)
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {}

        override fun getCount(): Int {
            return 4
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}

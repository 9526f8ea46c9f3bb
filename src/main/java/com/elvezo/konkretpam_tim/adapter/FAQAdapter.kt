/*
 * Lists FAQ entries, showing each question as a title and its answer as formatted text, and opens
 * WebViewActivity for the tapped entry. onBindViewHolder passes the item at its position to
 * FAQHolder.setData. That method sets both texts and a new click listener on every bind, so a
 * recycled row always opens its current FAQ.
 */
package com.elvezo.konkretpam_tim.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemFaqBinding
import com.elvezo.konkretpam_tim.model.FAQ
import com.elvezo.konkretpam_tim.ui.activity.WebViewActivity
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper

class FAQAdapter(val list: ArrayList<FAQ>) : RecyclerView.Adapter<FAQAdapter.FAQHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FAQHolder {
        return FAQHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_faq,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: FAQHolder, position: Int) {
        holder.setData(list.get(position))
    }

    override fun getItemCount(): Int = list.size

    inner class FAQHolder(val item: ItemFaqBinding) : RecyclerView.ViewHolder(item.root) {
        private val context: Context = itemView.context
        var detail: Boolean = false
        fun setData(data: FAQ) {

            item.tvTitle.text = data.question
            // The answer is passed through Helper.fromHtml, so markup in it affects the display
            // rather than showing as plain text.
            item.tvIsi.text = Helper.fromHtml(data.answer)

            item.divMain.setOnClickListener {
                // The whole FAQ object is handed to Go.move as data for WebViewActivity to use.
                Go(context).move(WebViewActivity::class.java, data = data)
            }
        }
    }
}

/*
 * Binds a list of Notifikasi items into RecyclerView rows built from the item_notification
 * data-binding layout, and passes row taps back through NotifikasiCallback. onCreateViewHolder
 * inflates a binding per row, and onBindViewHolder hands the item at that position to the holder's
 * setData. setData fills the texts, shows or hides the payload image and applies seen or unseen
 * styling. It also writes to the model itself, so a null or empty reference_id in the list becomes
 * "0" once that row has been bound.
 */
package com.elvezo.konkretpam_tim.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemNotificationBinding
import com.elvezo.konkretpam_tim.model.Notifikasi
import com.elvezo.konkretpam_tim.ui.activity.notifikasi.NotifikasiCallback
import com.elvezo.konkretpam_tim.utilities.Config

/**
 * The adapter keeps no copy: each bind and the item count read this list directly.
 */
class NotifikasiAdapter(private val list: ArrayList<Notifikasi>, var callback: NotifikasiCallback) : RecyclerView.Adapter<NotifikasiAdapter.NotifikasiHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifikasiAdapter.NotifikasiHolder {
        val item = DataBindingUtil.inflate<ItemNotificationBinding>(LayoutInflater.from(parent.context), R.layout.item_notification, parent, false)
        return NotifikasiHolder(item)
    }

    override fun onBindViewHolder(holder: NotifikasiHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class NotifikasiHolder(val item: ItemNotificationBinding) : RecyclerView.ViewHolder(item.root) {
        private val context: Context = itemView.context
        fun setData(data: Notifikasi) {
            item.tvJudul.text = data.title
            item.tvPesan.text = data.body
            item.tvTanggal.text = data.created_at
            // A missing or empty reference id falls back to "0"
            try {
                // When reference_id is null, the !! throws a NullPointerException and the catch
                // stores the same "0" as the empty case.
                if (data.reference_id!!.isEmpty()) data.reference_id = "0"
            } catch (e: NullPointerException) {
                data.reference_id = "0"
            }
            // With no payload, or no image in it, the image card is hidden.
            if (data.payload != null) {
                if (data.payload!!.image != null && data.payload!!.image!!.isNotEmpty()) {
                    item.cardImage.visibility = View.VISIBLE
                    // The image path is appended to Config.BASE_URL; img_empty shows while loading
                    // and stays if the load fails.
                    Glide.with(context)
                            .load(Config.BASE_URL + data.payload!!.image)
                            .error(R.drawable.img_empty)
                            .placeholder(R.drawable.img_empty)
                            .into(item.ivPayload)
                } else {
                    item.cardImage.visibility = View.GONE
                }
            } else {
                item.cardImage.visibility = View.GONE
            }

            // Both branches set the background, all three text colors and the icon tint, so a
            // recycled row never keeps the seen or unseen look of the item it showed before.
            if (data.is_seen) {
                item.divMain.setBackgroundResource(R.drawable.background_shape_abu2)
                item.tvTanggal.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                item.tvJudul.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                item.tvPesan.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                item.ivNotif.imageTintList = ContextCompat.getColorStateList(context, R.color.colorPrimary)
            } else {
                item.divMain.setBackgroundResource(R.drawable.background_shape_primary)
                item.tvTanggal.setTextColor(ContextCompat.getColor(context, R.color.white))
                item.tvJudul.setTextColor(ContextCompat.getColor(context, R.color.white))
                item.tvPesan.setTextColor(ContextCompat.getColor(context, R.color.white))
                item.ivNotif.imageTintList = ContextCompat.getColorStateList(context, R.color.white)
            }
            item.divMain.setOnClickListener {
                // The position is read when the tap happens rather than at bind time, so it
                // matches the row's current place in the adapter.
                callback.onClick(data, absoluteAdapterPosition)
                println("notifikasi: ${data.type}")
            }
        }
    }
}

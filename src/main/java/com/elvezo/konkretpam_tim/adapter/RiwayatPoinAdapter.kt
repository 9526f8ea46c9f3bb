/*
 * Shows a point history list where each Poin row's type picks the icon, title, text color and sign
 * of the value, and the creation time is reformatted for display. The list is read directly for
 * binding and for the count, with no copy or filtering.
 */
package com.elvezo.konkretpam_tim.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemRiwayatPoinBinding
import com.elvezo.konkretpam_tim.model.Poin
import com.elvezo.konkretpam_tim.utilities.Helper

class RiwayatPoinAdapter(val list: ArrayList<Poin>) : RecyclerView.Adapter<RiwayatPoinAdapter.RiwayatPoinHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiwayatPoinHolder {
        val item = DataBindingUtil.inflate<ItemRiwayatPoinBinding>(LayoutInflater.from(parent.context), R.layout.item_riwayat_poin, parent, false)
        return RiwayatPoinHolder(item)
    }

    override fun onBindViewHolder(holder: RiwayatPoinHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class RiwayatPoinHolder(val item: ItemRiwayatPoinBinding) : RecyclerView.ViewHolder(item.root) {
        var context = itemView.context
        var detail = false
        fun setData(data: Poin) {
            // For example, an INCREASE of 50 shows "+50" in colorPrimary with the up icon, and a
            // DECREASE of 50 shows "-50" in red. Any other type sets none of these, leaving the
            // values from the row's previous item.
            when (data.type) {
                "INCREASE" -> {
                    item.ivPoin.setImageResource(R.drawable.ic_point_up)
                    item.tvTitle.text = context.getString(R.string.teks_penambahan_point)
                    item.tvPoin.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
                    item.tvPoin.text = "+${data.value}"
                }
                "DECREASE" -> {
                    item.ivPoin.setImageResource(R.drawable.ic_point_down)
                    item.tvTitle.text = context.getString(R.string.teks_pengurangan_poin)
                    item.tvPoin.setTextColor(ContextCompat.getColor(context, R.color.red))
                    item.tvPoin.text = "-${data.value}"
                }
            }
            // Input is read as "yyyy-MM-dd HH:mm:ss" and shown without seconds, e.g. "2023-03-05
            // 15:30:00" becomes "05 March 2023 15:30" in an English locale.
            item.tvDate.text = Helper.convert(data.created_at, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy HH:mm")
        }
    }
}

/*
 * Lists maintenance records, each with a note, a date or date range and a coloured status badge.
 * MaintenanceHolder.setData reformats the stored timestamps to day, month name and year. It treats
 * an empty end_at as work still in progress and any other value as finished.
 */
package com.elvezo.konkretpam_tim.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemMaintenanceBinding
import com.elvezo.konkretpam_tim.model.Maintenance
import com.elvezo.konkretpam_tim.utilities.Helper

/**
 * list is a var, but the adapter reads it only through position lookups and its size.
 */
class MaintenanceAdapter(var list: ArrayList<Maintenance>): RecyclerView.Adapter<MaintenanceAdapter.MaintenanceHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaintenanceHolder {
        return MaintenanceHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_maintenance,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: MaintenanceHolder, position: Int) {
        holder.setData(list.get(position))
    }

    override fun getItemCount(): Int = list.size

    inner class MaintenanceHolder(val item: ItemMaintenanceBinding) : RecyclerView.ViewHolder(item.root) {

        private val context: Context = itemView.context
        fun setData(data: Maintenance) {

            // Both timestamps are expected in the "yyyy-MM-dd HH:mm:ss" layout and are shown with
            // the full month name.
            val start_at = Helper.convert(data.start_at, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy")
            // end_at is converted before the empty check, but its result is only used in the
            // finished branch.
            val end_at = Helper.convert(data.end_at, "yyyy-MM-dd HH:mm:ss", "dd MMMM yyyy")
            // no end date means the maintenance is still in progress
            if(data.end_at.isEmpty()) {
                // In-progress rows use the accent colour and show only the start date.
                item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                item.tvDate.text = start_at
                item.tvStatus.text = context.getString(R.string.teks_dalam_perbaikan)
            } else {
                // Finished rows use the primary colour and join both dates with a dash.
                item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                item.tvDate.text = "$start_at - $end_at"
                item.tvStatus.text = context.getString(R.string.teks_selesai)
            }
            // The note becomes the row title in both states.
            item.tvTitle.text = data.note
        }
    }
}

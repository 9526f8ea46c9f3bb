/*
 * Shows a booking's crew members as rows with a role label, name and avatar, and lets the screen
 * remove members through its TambahCrewCallback. Each bind takes the item at its position from
 * list, and CrewHolder.setData fills the row. The adapter-level status decides whether a remove
 * icon may appear. A tap on that icon sends the row's BookingCrew back to the callback, so
 * changing the list and refreshing the rows are left to the caller.
 */
package com.elvezo.konkretpam_tim.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemInformasiCrewBinding
import com.elvezo.konkretpam_tim.model.BookingCrew
import com.elvezo.konkretpam_tim.ui.activity.tambahCrew.TambahCrewCallback
import com.elvezo.konkretpam_tim.utilities.Config

/**
 * status and view are read by every holder at bind time, so changing status only affects rows
 * bound after the change.
 */
class CrewAdapter(val list: ArrayList<BookingCrew>, var status: String, var view: TambahCrewCallback): RecyclerView.Adapter<CrewAdapter.CrewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrewHolder {
        return CrewHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_informasi_crew,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: CrewHolder, position: Int) {
        holder.setData(list.get(position))
    }

    override fun getItemCount(): Int = list.size

    inner class CrewHolder(val item: ItemInformasiCrewBinding) : RecyclerView.ViewHolder(item.root) {
        private val context: Context = itemView.context
        fun setData(data: BookingCrew) {
            // Only the EDIT value turns the remove icon on; any other status leaves the icon's
            // visibility as it is.
            if(status == "EDIT")
                item.icClose.visibility = View.VISIBLE

            // role ids: 2 operator, 3 driver, 4 helper
            when(data.user.role_id.toString()) {
                "2" -> {
                    item.tvRole.text = context.getString(R.string.teks_operator_kapital)
                    // This runs after the EDIT check, so an operator row never shows a remove
                    // icon, even while editing.
                    item.icClose.visibility = View.GONE
                }
                "3" -> {
                    item.tvRole.text = context.getString(R.string.teks_driver_kapital)
                }
                "4" -> {
                    item.tvRole.text = context.getString(R.string.teks_helper_kapital)
                }
            }
            // A role_id other than 2, 3 or 4 leaves tvRole with whatever text it already had.
            item.tvName.text = data.user.name

            // The avatar path is appended to Config.BASE_URL. The default profile image is shown
            // while the avatar loads and if it fails.
            Glide.with(context)
                .load(Config.BASE_URL+data.user.avatar)
                .error(R.drawable.img_profil_default)
                .placeholder(R.drawable.img_profil_default)
                .into(item.ivAvatar)

            // The listener is set again on each bind, so a recycled row reports its current
            // BookingCrew, not an earlier one.
            item.icClose.setOnClickListener {
                view.onDeleteCrew(data)
            }
        }
    }
}

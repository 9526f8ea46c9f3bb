/*
 * Shows order history rows from a list of Order objects, each opening DetailOrderActivity for its
 * order when tapped. onBindViewHolder passes the order at the position to the holder's setData,
 * which sets the project name, the reformatted work date, a status label with a card color, and a
 * thumbnail. The list is a public var and is read directly for each bind and for the item count.
 */
package com.elvezo.konkretpam_tim.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemRiwayatOrderBinding
import com.elvezo.konkretpam_tim.model.Order
import com.elvezo.konkretpam_tim.ui.activity.detail.DetailOrderActivity
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Go
import com.elvezo.konkretpam_tim.utilities.Helper

class OrderAdapter(var list: ArrayList<Order>) : RecyclerView.Adapter<OrderAdapter.OrderHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderHolder {
        val item = DataBindingUtil.inflate<ItemRiwayatOrderBinding>(LayoutInflater.from(parent.context), R.layout.item_riwayat_order, parent, false)
        return OrderHolder(item)
    }

    override fun onBindViewHolder(holder: OrderHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class OrderHolder(val item: ItemRiwayatOrderBinding) : RecyclerView.ViewHolder(item.root) {
        private val context = itemView.context
        fun setData(data: Order) {
            // The listener is set again on every bind and captures this order, so a recycled row
            // opens the order it currently shows and not an earlier one.
            item.divMain.setOnClickListener {
                // The second argument is null and the order id is passed as text.
                Go(context).move(DetailOrderActivity::class.java, null, data.id.toString())
            }
            item.tvName.text = data.project

            // Input is read as "dd-MM-yyyy HH:mm" and shown as day, full month name, year and
            // time, e.g. "05-03-2023 15:30" becomes "05 March 2023 15:30 " in an English locale.
            item.tvTanggal.text = Helper.convert(data.work_date, "dd-MM-yyyy HH:mm", "dd MMMM yyyy HH:mm ")


            // Each known status sets both the label and the card color. WAITING_PAYMENT and
            // COMPLETED share the same label and colorPrimary, and both cancel states share one
            // label and red. A status outside this list sets neither, so the row keeps whatever
            // label and color its views last held.
            when (data.status) {
                "ARRIVED_DESTINATION" -> {
                    item.tvStatus.text = context.getString(R.string.sampai_lokasi)
                    item.cvStatus.setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.colorAccent2))
                }
                "COMPLETED_WORK" -> {
                    item.tvStatus.text = context.getString(R.string.pekerjaan_selesai)
                    item.cvStatus.setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.colorAccent2))
                }
                "WAITING_PAYMENT" -> {
                    item.tvStatus.text = context.getString(R.string.selesai)
                    item.cvStatus.setCardBackgroundColor(
                            ContextCompat.getColor(context, R.color.colorPrimary))
                }
                "CANCELED_BY_CUSTOMER" -> {
                    item.tvStatus.text = context.getString(R.string.teks_dibatalkan)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red))
                }
                "WAITING_PICKUP" -> {
                    item.tvStatus.text = context.getString(R.string.teks_menunggu_pickup)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                }
                "CANCELED_BY_ADMIN" -> {
                    item.tvStatus.text = context.getString(R.string.teks_dibatalkan)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.red))
                }
                "DEPARTURED" -> {
                    item.tvStatus.text = context.getString(R.string.menuju_lokasi)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent2))
                }
                "COMPLETED" -> {
                    item.tvStatus.text = context.getString(R.string.selesai)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary))
                }
                "CONFIRMED" -> {
                    item.tvStatus.text = context.getString(R.string.disetujui_customer)
                    item.cvStatus.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent))
                }
            }

            // The thumbnail comes from the booking's project_location path appended to
            // Config.BASE_URL, with img_empty while loading and on failure.
            Glide.with(context)
                .load(Config.BASE_URL + data.booking_image.project_location)
                .error(R.drawable.img_empty)
                .placeholder(R.drawable.img_empty)
                .into(item.ivThumb)
        }
    }
}

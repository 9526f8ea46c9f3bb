/*
 * Lists help contacts, each with a label, an icon, the contact value and a tap action chosen by
 * its type. onBindViewHolder passes the item at its position to HelpHolder.setData. The type picks
 * both the label and what a tap launches: the phone dialer, a WhatsApp link, an email composer, or
 * a generic view of the contact as a URI. Every branch sets a new listener, so a recycled row
 * never keeps an earlier row's action.
 */
package com.elvezo.konkretpam_tim.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemHelpBinding
import com.elvezo.konkretpam_tim.model.Help
import com.elvezo.konkretpam_tim.utilities.Config

/**
 * list is read directly by position; the adapter never changes it.
 */
class HelpAdapter(val list: ArrayList<Help>): RecyclerView.Adapter<HelpAdapter.HelpHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelpHolder {
        return HelpHolder(
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_help,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: HelpHolder, position: Int) {
        holder.setData(list.get(position))
    }

    override fun getItemCount(): Int = list.size

    inner class HelpHolder(val item: ItemHelpBinding) : RecyclerView.ViewHolder(item.root) {
        private val context: Context = itemView.context
        fun setData(data: Help) {

            // Type matching is exact and case-sensitive; any other value, including lower-case
            // spellings, falls to the generic branch.
            when(data.type) {
                "TELPON" -> {
                    item.tvName.text = context.getString(R.string.teks_telpon)
                    item.divMain.setOnClickListener {
                        // ACTION_DIAL only opens the dialer with the number filled in.
                        // Uri.fromParts treats the contact as the phone number, so no call is
                        // placed without the user.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", data.contact, null))
                        context.startActivity(intent)
                    }
                }
                "WHATSAPP" -> {
                    item.tvName.text = context.getString(R.string.teks_whatsapp)
                    item.divMain.setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        // The contact is appended unchanged as the phone parameter, so it must
                        // already be in the form that WhatsApp accepts.
                        intent.data = Uri.parse("https://api.whatsapp.com/send?phone=" + data.contact)
                        // When nothing can handle the link, the tap does nothing.
                        try {
                            context.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }
                "EMAIL" -> {
                    item.tvName.text = context.getString(R.string.teks_email)
                    item.divMain.setOnClickListener {
                        // ACTION_SENDTO with a bare mailto: URI limits the choice to email apps.
                        // The recipient goes in EXTRA_EMAIL, which takes an array.
                        val intent = Intent(Intent.ACTION_SENDTO)
                        intent.data = Uri.parse("mailto:")
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(data.contact))
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Bantuan")
                        // Checking resolveActivity first means a device with no email app gets no
                        // exception; the tap simply does nothing.
                        if (intent.resolveActivity(context.packageManager) != null)
                            context.startActivity(intent)
                    }
                }
                else -> {
                    // Unknown types show their raw type string as the label.
                    item.tvName.text = data.type
                    item.divMain.setOnClickListener {
                        // A contact with no scheme still parses, but nothing may handle it; the
                        // tap then does nothing.
                        Intent(Intent.ACTION_VIEW, Uri.parse(data.contact)).apply {
                            try {
                                context.startActivity(this)
                            } catch (e: ActivityNotFoundException) {
                            }
                        }
                    }
                }
            }
            
            // The icon path is appended to Config.BASE_URL, with img_empty shown while it loads
            // and if it fails.
            Glide.with(context)
                .load(Config.BASE_URL+data.image)
                .error(R.drawable.img_empty)
                .placeholder(R.drawable.img_empty)
                .into(item.ivKontak)
            // Every type shows its raw contact as the visible value, whatever action the tap
            // performs.
            item.tvValue.text = data.contact
        }
    }
}

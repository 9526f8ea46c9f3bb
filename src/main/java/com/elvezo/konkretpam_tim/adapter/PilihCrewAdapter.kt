/*
 * Lists crew members with a role label, name and avatar; a tap reports the chosen User through
 * TambahCrewCallback.onAddCrew. The adapter is also Filterable, narrowing the rows by name. At
 * first, list, listCrew and data refer to the same ArrayList. Filtering then replaces only
 * listCrew with a new list, while data keeps the full set for later searches.
 */
package com.elvezo.konkretpam_tim.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.databinding.ItemInformasiCrewBinding
import com.elvezo.konkretpam_tim.model.User
import com.elvezo.konkretpam_tim.ui.activity.tambahCrew.TambahCrewCallback
import com.elvezo.konkretpam_tim.utilities.Config

class PilihCrewAdapter(val list: ArrayList<User>, var view: TambahCrewCallback) : RecyclerView.Adapter<PilihCrewAdapter.CrewHolder>(), Filterable {
    /**
     * Rows and the item count come from this field, which publishResults swaps for each filter
     * result.
     */
    var listCrew: ArrayList<User> = list
    /**
     * Holds the unfiltered users that every filter pass searches.
     */
    var data = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CrewHolder {
        val item = DataBindingUtil.inflate<ItemInformasiCrewBinding>(LayoutInflater.from(parent.context), R.layout.item_informasi_crew, parent, false)
        return CrewHolder(item)
    }

    override fun onBindViewHolder(holder: CrewHolder, position: Int) {
        holder.setData(listCrew[position])
    }

    override fun getItemCount(): Int {
        return listCrew.size
    }

    inner class CrewHolder(val item: ItemInformasiCrewBinding) : RecyclerView.ViewHolder(item.root) {
        private val context = itemView.context
        fun setData(data: User) {
            // The role id is compared as text: "2", "3" and "4" map to labels. Any other id leaves
            // tvRole holding whatever it last showed.
            when (data.role_id.toString()) {
                "2" -> item.tvRole.text = context.getString(R.string.teks_operator_kapital)
                "3" -> item.tvRole.text = context.getString(R.string.teks_driver_kapital)
                "4" -> item.tvRole.text = context.getString(R.string.teks_helper_kapital)
            }
            item.tvName.text = data.name

            Glide.with(context)
                .load(Config.BASE_URL + data.avatar)
                .error(R.drawable.img_profil_default)
                .placeholder(R.drawable.img_profil_default)
                .into(item.ivAvatar)

            item.divMain.setOnClickListener { view.onAddCrew(data) }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Matching is a case-insensitive substring test on the name. For example, "an" keeps
             * both "Andi" and "Hasan". An empty query matches every name, because contains("") is
             * true. A null query leaves values unset.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                val tempList = arrayListOf<User>()
                // Each filter pass starts again from the full list, so narrowing a query never
                // searches an already filtered result; the shown list is swapped only in
                // publishResults, on the UI thread.
                val listCrew = data
                if (constraint != null) {
                    if (listCrew.size > 0) {
                        for (list in listCrew) {
                            if (list.name.lowercase()
                                    .contains(constraint.toString().lowercase())
                            ) tempList.add(list)
                        }
                    }
                    filterResults.values = tempList
                }
                return filterResults
            }

            override fun publishResults(constraint: CharSequence, results: FilterResults) {
                // Replaces the shown list with the filtered one and redraws every row.
                listCrew = results.values as ArrayList<User>
                notifyDataSetChanged()
            }
        }
    }
}

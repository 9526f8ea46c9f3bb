package com.elvezo.konkretpam_tim.ui.fragment.armada

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.MaintenanceAdapter
import com.elvezo.konkretpam_tim.databinding.FragmentArmadaBinding
import com.elvezo.konkretpam_tim.databinding.SheetPerbaikiArmadaBinding
import com.elvezo.konkretpam_tim.databinding.SheetSelesaikanPerbaikanBinding
import com.elvezo.konkretpam_tim.model.ConcretePump
import com.elvezo.konkretpam_tim.model.Maintenance
import com.elvezo.konkretpam_tim.utilities.Config
import com.elvezo.konkretpam_tim.utilities.Helper
import com.elvezo.konkretpam_tim.utilities.SweetAlert
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The operator's concrete pump: its specification, its maintenance history, and the buttons that
 * start a maintenance (with a note) or finish the one in progress.
 */
class ArmadaFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read while this is null.
     */
    private var _binding: FragmentArmadaBinding? = null
    private val binding get() = _binding!!

    private lateinit var viewModel: ArmadaViewModel
    /**
     * This list is shared with maintenanceAdapter. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    private val listMaintenance = arrayListOf<Maintenance>()
    private lateinit var maintenanceAdapter: MaintenanceAdapter
    /**
     * Kept so onDestroyView can dismiss an open sheet. Only the most recently shown sheet is
     * tracked.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null

    /**
     * Holds the last pump from the server. ongoingMaintenance and both sheets read it. It stays
     * empty, with id 0, until the first answer arrives.
     */
    private var pump = ConcretePump()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_armada, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // NewInstanceFactory needs a no-argument constructor, so the context is assigned
        // afterwards instead of passed in.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[ArmadaViewModel::class.java]
        viewModel.context = requireContext()

        maintenanceAdapter = MaintenanceAdapter(listMaintenance)
        binding.rvData.apply {
            adapter = maintenanceAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        observeData()
        action()

        // This runs on every view creation, so returning to this screen fetches the pump again.
        viewModel.armada()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A sheet left open would outlive this view, and its buttons would still call viewModel.
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
        _binding = null
    }

    private fun action() {
        binding.swipe.setOnRefreshListener {
            viewModel.armada()
        }

        binding.btnPerbaiki.setOnClickListener {
            showSheetPerbaiki()
        }

        binding.btnSelesai.setOnClickListener {
            // The button is only shown while a maintenance is running, but the list may have
            // changed since; without a running one there is nothing to finish.
            ongoingMaintenance()?.let { showSheetSelesaikan(it) }
        }
    }

    private fun observeData() {
        viewModel.getLoading().observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    binding.swipe.isRefreshing = true
                } else {
                    // The shimmer only covers the first load; once hidden it stays hidden.
                    binding.swipe.isRefreshing = false
                    binding.shimmer.visibility = View.GONE
                }
            }
        }

        viewModel.getLoadingMaintenance().observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    // This is a loading dialog for the maintenance requests, separate from the
                    // swipe refresh indicator.
                    SweetAlert.onLoading(requireContext())
                } else {
                    SweetAlert.dismis()
                }
            }
        }

        viewModel.getResponse().observe(viewLifecycleOwner) { response ->
            response?.let {
                // Each answer replaces pump and redraws the whole screen, including the buttons
                // and the history.
                setData(it.data.concrete_pump)
            }
        }

        // Starting and finishing a maintenance share this response; either way the pump is
        // fetched again so the status, the buttons and the history follow the server.
        viewModel.getResponseMaintenance().observe(viewLifecycleOwner) { response ->
            response?.let {
                SweetAlert.success(requireContext(), getString(R.string.teks_sukses), it.message)
                viewModel.armada()
            }
        }

        viewModel.getError().observe(viewLifecycleOwner) {
            it?.let {
                SweetAlert.error(requireActivity(), getString(R.string.teks_error), it)
            }
        }
    }

    private fun setData(data: ConcretePump) {
        // Stored first, because ongoingMaintenance below reads pump, not data.
        pump = data
        val type = data.concrete_pump_type

        // id 0 is the empty pump the server sends to an operator who has none.
        binding.tvNameNopol.text = if (data.id == 0) getString(R.string.teks_) else "${type.name} (${data.nopol})"

        // The image path is relative, so it is prefixed with the base URL; img_empty covers both
        // loading and failure.
        Glide.with(this)
            .load(Config.BASE_URL + type.image)
            .error(R.drawable.img_empty)
            .placeholder(R.drawable.img_empty)
            .into(binding.ivThumb)

        binding.tvKapasitas.text = type.capacity.toString()
        binding.tvVertical.text = type.vertical.toString()
        binding.tvHorizontal.text = type.horizontal.toString()
        // over_pipe is passed as the format argument of R.string.teks_satuan_pipa.
        binding.tvPipa.text = getString(R.string.teks_satuan_pipa, type.over_pipe)
        binding.tvValue.text = "${type.total_weight} ${getString(R.string.teks_satuan_berat)}"
        // With length 10, width 2.5 and height 3.8, this reads "10 x 2.5 x 3.8" followed by the
        // metre unit string.
        binding.tvDimensi.text =
            "${type.dimention.length} x ${type.dimention.width} x ${type.dimention.height} ${getString(R.string.teks_satuan_meter)}"
        binding.tvDeskripsi.text = Helper.fromHtml(type.description)

        // A maintenance without an end date is the one in progress (the same rule the history
        // rows use); while it runs the pump shows as being repaired and only "finish" is offered.
        val ongoing = ongoingMaintenance()
        if (ongoing != null) {
            binding.cvStatus.visibility = View.VISIBLE
            binding.tvStatus.text = getString(R.string.teks_dalam_perbaikan)
            binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
            binding.btnPerbaiki.visibility = View.GONE
            binding.btnSelesai.visibility = View.VISIBLE
        } else {
            // Otherwise the server's own status text is shown as it comes, or no badge at all.
            binding.cvStatus.visibility = if (data.status.isNullOrEmpty()) View.GONE else View.VISIBLE
            binding.tvStatus.text = data.status
            binding.cvStatus.setCardBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary))
            binding.btnPerbaiki.visibility = View.VISIBLE
            binding.btnSelesai.visibility = View.GONE
        }
        // An operator without a pump (id 0) has nothing to repair.
        binding.divFooter.visibility = if (data.id == 0) View.GONE else View.VISIBLE

        // The adapter holds this same list, so it is refilled in place.
        listMaintenance.clear()
        listMaintenance.addAll(data.maintenances)
        maintenanceAdapter.notifyDataSetChanged()
        // The empty view follows the list, so it comes back whenever the server sends no history.
        binding.divEmpty.visibility = if (listMaintenance.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun ongoingMaintenance(): Maintenance? {
        // Returns the first entry whose end_at is null or empty. If several are open, only that
        // first one is shown and acted on.
        return pump.maintenances.firstOrNull { it.end_at.isNullOrEmpty() }
    }

    /**
     * Asks for the repair note; the maintenance only starts once a note is given.
     */
    private fun showSheetPerbaiki() {
        // The sheet view is inflated without a parent, because setContentView puts it into the
        // dialog's own container.
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        val sheet = DataBindingUtil.inflate<SheetPerbaikiArmadaBinding>(
            layoutInflater, R.layout.sheet_perbaiki_armada, null, false
        )
        dialog.setContentView(sheet.root)

        sheet.btnBatal.setOnClickListener {
            dialog.dismiss()
        }

        sheet.btnSetuju.setOnClickListener {
            // The note is trimmed, so a note of only spaces counts as empty and is refused.
            val note = sheet.edtCatatan.text.toString().trim()
            if (note.isEmpty()) {
                sheet.edtCatatan.error = getString(R.string.masukan_catatan)
                sheet.edtCatatan.requestFocus()
            } else {
                val maintenance = Maintenance()
                maintenance.concrete_pump_id = pump.id
                // start_at comes from the device clock, formatted by Helper.getCurrentDateTime,
                // not from the server.
                maintenance.start_at = Helper.getCurrentDateTime()
                maintenance.note = note
                dialog.dismiss()
                viewModel.maintenance(maintenance)
            }
        }

        // This reference is used only by onDestroyView. A later sheet overwrites it.
        bottomSheetDialog = dialog
        dialog.show()
    }

    /**
     * Confirms finishing the running maintenance, showing its note so the operator knows which
     * one.
     */
    private fun showSheetSelesaikan(maintenance: Maintenance) {
        val dialog = BottomSheetDialog(requireContext(), R.style.AppBottomSheetDialogTheme)
        val sheet = DataBindingUtil.inflate<SheetSelesaikanPerbaikanBinding>(
            layoutInflater, R.layout.sheet_selesaikan_perbaikan, null, false
        )
        dialog.setContentView(sheet.root)

        // With an empty note, tvDeskripsi keeps the visibility set in the layout.
        if (maintenance.note.isNotEmpty()) {
            sheet.tvDeskripsi.visibility = View.VISIBLE
            sheet.tvDeskripsi.text = "${getString(R.string.keterangan_perbaikan)}:\n${maintenance.note}"
        }

        sheet.btnBatal.setOnClickListener {
            dialog.dismiss()
        }

        sheet.btnSetuju.setOnClickListener {
            // pump.id is read at tap time, so it belongs to the latest answer, not to the pump
            // shown when the sheet opened.
            dialog.dismiss()
            // The endpoint takes the pump (its concrete_pump_id query) and closes whichever
            // maintenance of that pump is still running.
            viewModel.completeMaintenance(pump.id)
        }

        bottomSheetDialog = dialog
        dialog.show()
    }
}

/*
 * Displays a point balance and a paged history list built from PoinViewModel's LiveData.
 * onViewCreated wires the observers and the scroll and refresh listeners, then asks for page 1. A
 * page-1 response replaces listHistory and resets paging, while each later page is appended to the
 * same list the adapter holds. Scrolling to the exact bottom asks for the next page until an empty
 * page sets endPage, and pull-to-refresh starts again from page 1.
 */
package com.elvezo.konkretpam_tim.ui.fragment.poin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.elvezo.konkretpam_tim.R
import com.elvezo.konkretpam_tim.adapter.RiwayatPoinAdapter
import com.elvezo.konkretpam_tim.databinding.FragmentPoinBinding
import com.elvezo.konkretpam_tim.model.Poin
import com.elvezo.konkretpam_tim.utilities.SweetAlert

class PoinFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; binding throws if read while this is null.
     */
    private var _binding: FragmentPoinBinding? = null
    private val binding get() = _binding!!

    private lateinit var viewModel: PoinViewModel
    /**
     * Shared by reference with poinAdapter, so both observers change this list in place; assigning
     * a new list here would leave the adapter showing the old one.
     */
    private var listHistory = arrayListOf<Poin>()
    private lateinit var poinAdapter: RiwayatPoinAdapter

    private var currentPage = 1
    /**
     * Set when a next-page response has no entries; it stops scroll-triggered requests until a
     * page-1 response clears it.
     */
    private var endPage = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DataBindingUtil.inflate(inflater, R.layout.fragment_poin, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to this fragment with a no-argument factory, so PoinViewModel needs an empty
        // constructor and outlives a destroyed and recreated view.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[PoinViewModel::class.java]
        poinAdapter = RiwayatPoinAdapter(listHistory)
        // Must be set before any request fails, or the ViewModel's error strings come out null and
        // no alert shows.
        viewModel.context = requireContext()

        observeData()
        action()

        viewModel.hit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun action(){
        binding.scroll.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, _, _, _, _ ->
            val view = v.getChildAt(v.childCount - 1)
            // Zero only at the very bottom of the last child, e.g. child bottom 2400, height 800,
            // scrollY 1600 gives 0; one pixel short does not load.
            val diff: Int = view.bottom - (v.height + v.scrollY)

            if (diff == 0 && !endPage) {
                // Asks for the page after the last loaded one, e.g. 2 after the first load; the
                // result arrives on getResponseNext.
                viewModel.nextPage(currentPage + 1)
                binding.shimmerBottom.visibility = View.VISIBLE
                // currentPage is the last page loaded: 1 from hit(), then one more per request.
                currentPage++
            }
        })

        binding.swipeRefresh.setOnRefreshListener {
            // Reloads page 1; the response observer then resets currentPage and endPage.
            viewModel.hit()
        }
    }

    private fun observeData(){
        viewModel.getLoading().observe(viewLifecycleOwner){
            it?.let {
                if (it){
                    // Loading covers next-page requests too, so the refresh spinner also shows
                    // while scrolling loads more.
                    binding.swipeRefresh.isRefreshing = true
                }
                else{
                    // Any finished request, success or failure, hides both the first-load shimmer
                    // and the bottom shimmer.
                    binding.swipeRefresh.isRefreshing = false
                    binding.shimmer.visibility = View.GONE
                    binding.shimmerBottom.visibility = View.GONE
                }
            }
        }

        viewModel.getResponse().observe(viewLifecycleOwner){ response ->
            response?.let {
                if(response.data.point_histories.data.isEmpty()){
                    binding.divEmpty.visibility = View.VISIBLE
                }
                else{
                    binding.divEmpty.visibility = View.GONE
                }

                // Replacing the whole list keeps a refresh from duplicating entries.
                listHistory.clear()
                listHistory.addAll(response.data.point_histories.data)
                currentPage = 1
                endPage = false
                setData(response.data.point)
            }
        }

        viewModel.getResponseNext().observe(viewLifecycleOwner){ response ->
            response?.let {
                if(response.data.point_histories.data.isEmpty()){
                    // An empty page is taken as the end of the history.
                    endPage = true
                }
                listHistory.addAll(response.data.point_histories.data)
                // Full refresh after appending, since the adapter holds listHistory itself.
                poinAdapter.notifyDataSetChanged()
            }
        }

        viewModel.getError().observe(viewLifecycleOwner){
            it?.let {
                SweetAlert.error(requireActivity(), getString(R.string.teks_error), it)
            }
        }
    }

    /**
     * Runs on each page-1 response: reattaches the adapter with a new layout manager and shows the
     * point total.
     */
    private fun setData(poin: Int){
        binding.rvData.apply {
            adapter = poinAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        binding.tvMyPoin.text = poin.toString()
    }
}

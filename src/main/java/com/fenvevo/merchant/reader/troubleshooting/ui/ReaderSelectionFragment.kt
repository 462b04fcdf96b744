/*
 * Shows the reader types offered for troubleshooting and, once the user taps one, opens
 * ReaderNotFoundFragment for it on the hosting activity. A tap goes to ReaderSelectionViewModel,
 * which wraps the chosen type in an Event on LiveData, and the observer here turns that event into
 * navigation. The use cases are injected in onCreate, and the view model is created lazily from
 * one of them, so it must not be touched before injection. The caller passed to newInstance sets
 * the title and is passed on to the next screen.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentReaderSelectionBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderSelectionIconUseCase
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetTroubleshootedReaderArrayByCountryUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import javax.inject.Inject

class ReaderSelectionFragment : Fragment(R.layout.sumup_fragment_reader_selection) {

    private val binding by viewBinding(SumupFragmentReaderSelectionBinding::bind)

    /**
     * Read lazily from the arguments set in newInstance; a missing or non-TroubleshootingCaller
     * value throws IllegalArgumentException naming the key on first access.
     */
    private val troubleshootingCaller by lazy {
        requireNotNull(
            arguments?.get(CALLER_ARG) as? TroubleshootingCaller,
        ) { "Missing $CALLER_ARG key" }
    }

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    @Inject
    lateinit var getReaderSelectionIconUseCase: GetReaderSelectionIconUseCase

    @Inject
    lateinit var getTroubleshootedReaderArrayByCountryUseCase: GetTroubleshootedReaderArrayByCountryUseCase

    /**
     * Lazy so the factory receives the injected use case; touching this before onCreate's
     * injection would fail on the uninitialized lateinit field.
     */
    private val viewModel: ReaderSelectionViewModel by lazy {
        ViewModelProvider(
            this,
            ReaderSelectionViewModel.Factory(getTroubleshootedReaderArrayByCountryUseCase)
        ).get(ReaderSelectionViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate so the lateinit use cases are set before anything
        // later in the lifecycle reads them.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListeners()
        initObservers()
    }

    /**
     * All three header icons do the same thing: they hand back navigation to the activity.
     */
    private fun initListeners() {
        val headerBar = binding.headerBar
        headerBar.binding.navigationIcon.setOnClickListener { requireActivity().onBackPressed() }
        headerBar.binding.chevronNavigationIcon.setOnClickListener { requireActivity().onBackPressed() }
        headerBar.binding.homeNavigationIcon.setOnClickListener { requireActivity().onBackPressed() }
    }

    private fun initObservers() {
        // Only an event whose content getContentIfNotHandled still returns leads on; peekContent
        // then supplies that same reader to the next screen.
        viewModel.troubleshootedReader.observe(viewLifecycleOwner) { event ->
            if (event.getContentIfNotHandled() != null) {
                showNextTroubleshootingStep(event.peekContent())
            }
        }
    }

    private fun initView() {
        val listAdapter = ReaderSelectionAdapter(
            getReaderSelectionIconUseCase,
            getReaderMarketingNameUseCase
        ) { selectedReader ->
            viewModel.onReaderSelected(selectedReader)
        }
        // The list is filled once per view, in the order of the country's string array.
        listAdapter.submitList(viewModel.getReaderList(resources))

        with(binding.rvReaderList) {
            adapter = listAdapter
            setHasFixedSize(true)
        }

        with(binding) {
            tvTitle.text = getText(viewModel.getTitle(troubleshootingCaller))
        }
    }

    private fun showNextTroubleshootingStep(troubleshootedReader: TroubleshootedReader) {
        // Assumes the host is ReaderTroubleshootingActivity; any other activity makes this cast
        // throw ClassCastException.
        with(requireActivity() as ReaderTroubleshootingActivity) {
            showFragment(
                ReaderNotFoundFragment.newInstance(
                    troubleshootingCaller,
                    troubleshootedReader
                ),
                true
            )
        }
    }

    companion object {
        private const val CALLER_ARG = "CALLER_ARG"

        /**
         * The caller is stored as a Serializable in the arguments, so it is still there when the
         * fragment is recreated.
         */
        fun newInstance(
            caller: TroubleshootingCaller
        ) = ReaderSelectionFragment().apply {
            arguments = Bundle().apply {
                putSerializable(CALLER_ARG, caller)
            }
        }
    }
}

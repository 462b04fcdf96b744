/*
 * Shows a "reader not found" troubleshooting screen whose title, description, button text, image,
 * header style and optional controls all come from a ui state that the view model publishes after
 * it is initialised with the reader and caller taken from the fragment arguments. Dagger injects
 * two use cases in onCreate, and the lazy view model is built from them on first use.
 * onViewCreated then initialises the view model, wires the click listeners and starts observing.
 * The connect and new-setup buttons finish the hosting activity with RESULT_OK and an intent flag
 * for the caller. The help link goes through the view model and comes back as an event that pushes
 * a Bluetooth setup instructions screen.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.designlib.circuitui.models.SumUpHeaderBarStyle
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentReaderNotFoundBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderNotFoundUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import javax.inject.Inject

class ReaderNotFoundFragment :
    Fragment(R.layout.sumup_fragment_reader_not_found) {

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    @Inject
    lateinit var getReaderNotFoundUiModelUseCase: GetReaderNotFoundUiModelUseCase

    /**
     * Built lazily so the injected use cases are set at first access; touching it before
     * onCreate's injection would throw on the uninitialised lateinit fields.
     */
    private val viewModel: ReaderNotFoundViewModel by lazy {
        ViewModelProvider(
            this,
            ReaderNotFoundViewModel.Factory(
                getReaderNotFoundUiModelUseCase,
                getReaderMarketingNameUseCase,
            )
        )[ReaderNotFoundViewModel::class.java]
    }

    private val binding by viewBinding(SumupFragmentReaderNotFoundBinding::bind)

    /**
     * Read from the arguments on first access; a missing or wrongly typed value throws
     * IllegalArgumentException, so the fragment should be created through newInstance.
     */
    private val troubleshootingCaller: TroubleshootingCaller by lazy {
        arguments?.get("CALLER_ARG") as? TroubleshootingCaller
            ?: throw IllegalArgumentException("Missing CALLER_ARG key")
    }

    private val troubleshootedReader: TroubleshootedReader by lazy {
        arguments?.get("TROUBLESHOOTED_READER_ARG") as? TroubleshootedReader
            ?: throw IllegalArgumentException("Missing TROUBLESHOOTED_READER_ARG key")
    }

    private fun handleUiState(uiState: ReaderNotFoundUiState) {
        binding.apply {
            // Title and description are format resources: the reader name fills the title, and the
            // name and serial number fill the description in that order.
            tvTitle.text = requireContext().getString(uiState.readerNotFound.title, uiState.readerName)
            tvDescription.text = requireContext().getString(
                uiState.readerNotFound.description,
                uiState.readerName,
                uiState.readerSerialNumber
            )
            btnConnect.text = requireContext().getString(uiState.readerNotFound.primaryBtnText)
            ivIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    uiState.readerNotFound.readerImg
                )
            )
            // canNavigateBack picks the navigational style; otherwise the bar uses the closable
            // style.
            headerBar.setStyle(
                if (uiState.readerNotFound.canNavigateBack) SumUpHeaderBarStyle.Navigational
                else SumUpHeaderBarStyle.Closable
            )
            // The help label is rewrapped as underlined bold text spanning its whole current
            // length.
            val content = SpannableString(tvHelp.text)
            content.setSpan(UnderlineSpan(), 0, tvHelp.text.length, 0)
            content.setSpan(StyleSpan(Typeface.BOLD), 0, tvHelp.text.length, 0)
            tvHelp.text = content
            // isInvisible keeps the help link's layout space when hidden, while isGone below
            // removes the new setup button from the layout entirely.
            tvHelp.isInvisible = !uiState.readerNotFound.isHelpCtaVisible
            btnNewSetup.isGone = !uiState.readerNotFound.isNewSetupBtnVisible
        }
    }

    private fun initListeners() {
        binding.apply {
            // All three header icons call the back dispatcher, so whichever icon the chosen style
            // shows acts like system back.
            headerBar.binding.navigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            headerBar.binding.chevronNavigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            headerBar.binding.homeNavigationIcon.setOnClickListener {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            btnConnect.setOnClickListener {
                // The result returns the reader together with a flag asking the caller to attempt
                // a connection.
                val intent = Intent().apply {
                    putExtra("EXTRA_TROUBLESHOOTED_READER", troubleshootedReader)
                    putExtra("EXTRA_ATTEMPT_CONNECTION", true)
                }
                requireActivity().apply {
                    setResult(
                        Activity.RESULT_OK,
                        intent
                    )
                    finish()
                }
            }
            tvHelp.setOnClickListener {
                viewModel.onHelpClicked(troubleshootedReader)
            }
            btnNewSetup.setOnClickListener {
                // Only the new setup flag is returned here, without the reader.
                val intent = Intent().apply {
                    putExtra("EXTRA_NEW_SETUP_REQUIRED", true)
                }
                requireActivity().apply {
                    setResult(
                        Activity.RESULT_OK,
                        intent
                    )
                    finish()
                }
            }
        }
    }

    private fun initObservers() {
        viewModel.run {
            // Bound to the view lifecycle so updates stop once the view is destroyed.
            uiState.observe(viewLifecycleOwner, ::handleUiState)
            // The help screen is pushed only when getContentIfNotHandled returns a reader.
            helpRequestEvent.observe(viewLifecycleOwner) { event ->
                event.getContentIfNotHandled()?.let { troubleshootedReader ->
                    showConnectionHelpScreen(troubleshootedReader)
                }
            }
        }
    }

    /**
     * Casts the host activity directly, so hosting this fragment in any other activity throws
     * ClassCastException.
     */
    private fun showConnectionHelpScreen(troubleshootedReader: TroubleshootedReader) {
        (requireActivity() as ReaderTroubleshootingActivity).showFragment(
            BluetoothSetupInstructionsFragment.newInstance(troubleshootedReader),
            true,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the use case fields are set before the lazy
        // view model can be built.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs on every view creation, before the listeners and observers are attached.
        viewModel.init(
            troubleshootedReader,
            troubleshootingCaller,
        )

        initListeners()
        initObservers()
    }

    companion object {
        fun newInstance(
            caller: TroubleshootingCaller,
            troubleshootedReader: TroubleshootedReader,
        ): ReaderNotFoundFragment = ReaderNotFoundFragment().apply {
            // These keys must match the ones the lazy properties read; both values are stored as
            // Serializable.
            arguments = Bundle().apply {
                putSerializable("CALLER_ARG", caller)
                putSerializable("TROUBLESHOOTED_READER_ARG", troubleshootedReader)
            }
        }
    }
}

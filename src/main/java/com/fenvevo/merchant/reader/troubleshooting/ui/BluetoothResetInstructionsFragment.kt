/*
 * Shows the Bluetooth reset steps for the reader passed in the arguments, using a view model built
 * from the injected use cases. After injection, onViewCreated sets the click listeners, observes
 * the view model and then starts it with the reader. A Success state fills the list, title, image,
 * update notice and support link. Every other state closes the screen. The connect button returns
 * the reader to the calling activity with a connect request, and a support click comes back from
 * the view model as a one-shot URL event that opens a web page.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.base.common.util.WebUtil
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupLayoutBluetoothHelpInstructionsBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothResetInstructionsUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import com.fenvevo.merchant.reader.webview.ReaderWebViewActivity
import javax.inject.Inject

class BluetoothResetInstructionsFragment :
    Fragment(R.layout.sumup_fragment_bluetooth_reset_instructions) {
    @Inject
    lateinit var appConfigProvider: ConfigProvider

    @Inject
    lateinit var webUtil: WebUtil

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    @Inject
    lateinit var getBluetoothResetInstructionsUiModelUseCase: GetBluetoothResetInstructionsUiModelUseCase

    @Inject
    lateinit var getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase

    private val binding by viewBinding { SumupLayoutBluetoothHelpInstructionsBinding.bind(it) }

    /**
     * Lazy so that the factory reads the lateinit use cases only after onCreate has injected them.
     * Reading them earlier would throw UninitializedPropertyAccessException.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            BluetoothResetInstructionsViewModel.Factory(
                getBluetoothResetInstructionsUiModelUseCase,
                getReaderMarketingNameUseCase,
                getBaseSupportUrlByCountryUseCase,
            ),
        )[BluetoothResetInstructionsViewModel::class.java]
    }

    /**
     * Reads the value that newInstance stored. If it is missing or is not a TroubleshootedReader,
     * an IllegalArgumentException is thrown on first access, at the latest in onViewCreated.
     */
    private val troubleshootedReader: TroubleshootedReader by lazy {
        arguments?.get(TROUBLESHOOTED_READER_ARG) as? TroubleshootedReader
            ?: throw IllegalArgumentException("Missing $TROUBLESHOOTED_READER_ARG key")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so every lateinit field is set before any later
        // callback or the lazy view model touches it.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initObservers()
        // Hands the reader to the view model, whose results come back through the observers
        // registered just above.
        viewModel.init(troubleshootedReader)
    }

    private fun initListener() {
        binding.headerBar.binding.navigationIcon.setOnClickListener { closeFragment() }
        binding.headerBar.binding.chevronNavigationIcon.setOnClickListener { closeFragment() }
        binding.headerBar.binding.homeNavigationIcon.setOnClickListener { closeFragment() }
        // Sends the reader back with RESULT_OK and EXTRA_ATTEMPT_CONNECTION set to true, then
        // finishes the whole activity instead of popping this fragment.
        binding.btnConnect.setOnClickListener {
            val resultIntent =
                Intent().apply {
                    putExtra("EXTRA_TROUBLESHOOTED_READER", troubleshootedReader)
                    putExtra("EXTRA_ATTEMPT_CONNECTION", true)
                }
            requireActivity().setResult(
                Activity.RESULT_OK,
                resultIntent,
            )
            requireActivity().finish()
        }
        binding.tvNotifyAction.setOnClickListener {
            viewModel.onSupportClicked()
        }
    }

    private fun initObservers() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            when (uiState) {
                is ViewState.Success -> {
                    handleUiState(uiState.data)
                }

                else -> {
                    // Any state other than Success closes the screen, whatever kind of state it
                    // is.
                    closeFragment()
                }
            }
        }

        viewModel.openSupportPageEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let { url ->
                val uri = url.toUri()
                openSupportPage(uri)
            }
        }
    }

    private fun openSupportPage(uri: Uri) {
        // The register app opens the page in its own web view activity. Every other app opens it
        // through WebUtil's Chrome tab.
        if (appConfigProvider.isRegisterApp) {
            val kioskIntent = ReaderWebViewActivity.getIntent(requireActivity().baseContext, uri)
            requireActivity().startActivity(kioskIntent)
        } else {
            webUtil.openChromeTab(requireActivity(), uri)
        }
    }

    private fun handleUiState(uiState: BluetoothResetInstructionsUiState) {
        val bluetoothResetInstructionsUiModel = uiState.bluetoothResetInstructionsUiModel
        // Each Success emission builds a new adapter, which replaces the previous list completely.
        val instructionsAdapter = InstructionsAdapter()
        instructionsAdapter.submitList(bluetoothResetInstructionsUiModel.instructions)
        binding.apply {
            rvInstruction.adapter = instructionsAdapter
            rvInstruction.setHasFixedSize(true)
            // The title resource is formatted with the marketing name as its argument.
            tvHelpTitle.text =
                getString(
                    bluetoothResetInstructionsUiModel.title,
                    uiState.readerMarketingName,
                )
            ivReaderIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    bluetoothResetInstructionsUiModel.readerImg,
                ),
            )
            groupSoftwareUpdate.isVisible =
                bluetoothResetInstructionsUiModel.couldRequireSoftwareUpdate
            // Wraps the text already shown in underline and bold spans from 0 to its length. For a
            // 12-character label both spans cover 0 to 12.
            tvNotifyAction.text =
                SpannableString(tvNotifyAction.text).apply {
                    setSpan(
                        UnderlineSpan(),
                        0,
                        binding.tvNotifyAction.text.length,
                        0,
                    )
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        0,
                        binding.tvNotifyAction.text.length,
                        0,
                    )
                }
        }
    }

    /**
     * Behaves like the system back button: registered callbacks run first, otherwise the activity
     * goes back or finishes.
     */
    private fun closeFragment() = requireActivity().onBackPressedDispatcher.onBackPressed()

    companion object {
        private const val TROUBLESHOOTED_READER_ARG = "TROUBLESHOOTED_READER_ARG"

        // Stores the reader as a Serializable under the key that the lazy troubleshootedReader
        // property reads back.
        fun newInstance(troubleshootedReader: TroubleshootedReader): BluetoothResetInstructionsFragment =
            BluetoothResetInstructionsFragment().apply {
                arguments =
                    Bundle().apply {
                        putSerializable(TROUBLESHOOTED_READER_ARG, troubleshootedReader)
                    }
            }
    }
}

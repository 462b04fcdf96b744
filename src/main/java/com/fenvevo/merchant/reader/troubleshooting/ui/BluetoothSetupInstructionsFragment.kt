/*
 * Shows Bluetooth setup steps for the reader passed in the arguments, and lets the user retry the
 * connection or open a support page. onCreate injects the dependencies. onViewCreated wires
 * listeners and observers, then calls viewModel.init with the reader. A Success state fills the
 * list, title, icon and update group; any other state closes the screen. Support clicks go through
 * the view model, whose one-shot URL event opens the page.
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
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBluetoothSetupInstructionsUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase
import com.fenvevo.merchant.reader.webview.ReaderWebViewActivity
import javax.inject.Inject

class BluetoothSetupInstructionsFragment : Fragment(
    R.layout.sumup_fragment_bluetooth_setup_instructions,
) {

    @Inject
    lateinit var appConfigProvider: ConfigProvider

    @Inject
    lateinit var getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase

    @Inject
    lateinit var getBluetoothSetupInstructionsUiModelUseCase: GetBluetoothSetupInstructionsUiModelUseCase

    @Inject
    lateinit var webUtil: WebUtil

    /**
     * Read lazily from the arguments set by newInstance. Throws IllegalArgumentException if the
     * key is missing or the value is not a TroubleshootedReader. It is first read in
     * onViewCreated.
     */
    private val troubleshootedReader by lazy {
        arguments?.get("TROUBLESHOOTED_READER_ARG") as? TroubleshootedReader
            ?: throw IllegalArgumentException("Missing TROUBLESHOOTED_READER_ARG key")
    }

    /**
     * Scoped to this fragment by ViewModelProvider. The factory uses two injected use cases, so
     * this must not be read before the inject call in onCreate has run.
     */
    private val viewModel: BluetoothSetupInstructionsViewModel by lazy {
        ViewModelProvider(
            this,
            BluetoothSetupInstructionsViewModel.Factory(
                getBluetoothSetupInstructionsUiModelUseCase,
                getBaseSupportUrlByCountryUseCase,
            ),
        )[BluetoothSetupInstructionsViewModel::class.java]
    }

    private val binding by viewBinding(SumupLayoutBluetoothHelpInstructionsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        // This fills every lateinit field above; any earlier access to them, or to viewModel,
        // throws.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initObservers()
        // Runs last, after the click listeners and the uiState observer are in place.
        viewModel.init(troubleshootedReader)
    }

    private fun closeFragment() {
        // Routes through the back-press dispatcher, so any registered callback or the back stack
        // decides how the screen closes.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun handleUiState(uiState: BluetoothSetupInstructionsUiState) {
        val bluetoothSetupInstructionsUiModel = uiState.bluetoothSetupInstructionsUiModel
        // A fresh adapter is built and attached on every Success state instead of reusing the
        // previous one.
        val adapter = InstructionsAdapter().also {
            it.submitList(bluetoothSetupInstructionsUiModel.instructions)
        }
        binding.rvInstruction.apply {
            this.adapter = adapter
            setHasFixedSize(true)
        }
        binding.tvHelpTitle.text = getString(bluetoothSetupInstructionsUiModel.title)
        binding.ivReaderIcon.setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                bluetoothSetupInstructionsUiModel.readerImg,
            ),
        )
        binding.groupSoftwareUpdate.isVisible =
            bluetoothSetupInstructionsUiModel.couldRequireSoftwareUpdate

        // Wraps the current text in underline and bold spans covering its full length (flags 0).
        // Each later state wraps the already spanned text again.
        binding.tvNotifyAction.apply {
            text = SpannableString(binding.tvNotifyAction.text).apply {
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

    private fun initListener() {
        binding.headerBar.apply {
            // All three header icons do the same back navigation.
            this.binding.navigationIcon.setOnClickListener {
                closeFragment()
            }
            this.binding.chevronNavigationIcon.setOnClickListener {
                closeFragment()
            }
            this.binding.homeNavigationIcon.setOnClickListener {
                closeFragment()
            }
        }
        binding.btnConnect.setOnClickListener {
            // Returns RESULT_OK with the reader and EXTRA_ATTEMPT_CONNECTION = true, then finishes
            // the whole host activity, not just this fragment.
            requireActivity().setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra("EXTRA_TROUBLESHOOTED_READER", troubleshootedReader)
                    putExtra("EXTRA_ATTEMPT_CONNECTION", true)
                },
            )
            requireActivity().finish()
        }
        binding.tvNotifyAction.setOnClickListener {
            viewModel.onSupportClicked()
        }
    }

    private fun initObservers() {
        // Any state other than ViewState.Success closes the screen instead of showing it.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            when (state) {
                is ViewState.Success -> handleUiState(state.data)
                else -> closeFragment()
            }
        }
        viewModel.openSupportPageEvent.observe(viewLifecycleOwner) {
            // getContentIfNotHandled yields the URL only once, so a new view observing the same
            // event does not reopen the page.
            it.getContentIfNotHandled()?.let { url ->
                openSupportPage(Uri.parse(url))
            }
        }
    }

    private fun openSupportPage(uri: Uri) {
        // Register app builds open the URL in ReaderWebViewActivity; all others pass it to
        // webUtil.openChromeTab.
        if (appConfigProvider.isRegisterApp) {
            requireActivity().startActivity(
                ReaderWebViewActivity.getIntent(requireActivity().baseContext, uri),
            )
        } else {
            webUtil.openChromeTab(requireActivity(), uri)
        }
    }

    companion object {
        /**
         * Stores the reader as Serializable under the key that troubleshootedReader reads.
         * Creating the fragment without this factory makes that property throw.
         */
        fun newInstance(troubleshootedReader: TroubleshootedReader) =
            BluetoothSetupInstructionsFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("TROUBLESHOOTED_READER_ARG", troubleshootedReader)
                }
            }
    }
}

/*
 * Shows the Bluetooth connection failure screen for one troubleshot reader. newInstance stores the
 * reader in the arguments, the view model turns it into texts and an image, and the fragment binds
 * them to the layout. Dependencies are injected in onCreate, and the view model is built from them
 * on first use in onViewCreated, after the listeners and observers are attached. A support click
 * goes through the view model, which emits a URL that the fragment opens in-app or in a browser
 * tab depending on configuration. Back, the header icons and the new-setup button all end in
 * closeActivity.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.fenvevo.base.common.config.ConfigProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.base.common.util.WebUtil
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentBtConnectionFailureBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtConnectionFailureUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetBaseSupportUrlByCountryUseCase
import com.fenvevo.merchant.reader.usecase.GetMobileDeviceTypeUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import com.fenvevo.merchant.reader.webview.ReaderWebViewActivity

import javax.inject.Inject

/**
 * Shown when troubleshooting a Bluetooth connection failure. Lets the user start a new reader
 * setup or open the support page; every exit finishes the activity with a completed-flow result.
 */
class BtConnectionFailureFragment : Fragment(R.layout.sumup_fragment_bt_connection_failure) {

    @Inject
    lateinit var configProvider: ConfigProvider

    @Inject
    lateinit var getBaseSupportUrlByCountryUseCase: GetBaseSupportUrlByCountryUseCase

    @Inject
    lateinit var getBtConnectionFailureUiModelUseCase: GetBtConnectionFailureUiModelUseCase

    @Inject
    lateinit var getMobileDeviceTypeUseCase: GetMobileDeviceTypeUseCase

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    @Inject
    lateinit var webUtil: WebUtil

    /**
     * Built on first access through a factory that carries the injected use cases.
     * ViewModelProvider keeps the instance across configuration changes, so the factory only runs
     * when none exists yet for this fragment.
     */
    private val viewModel: BtConnectionFailureViewModel by lazy {
        BtConnectionFailureViewModel.Factory(
            configProvider = configProvider,
            getReaderMarketingNameUseCase = getReaderMarketingNameUseCase,
            getMobileDeviceTypeUseCase = getMobileDeviceTypeUseCase,
            getBaseSupportUrlByCountryUseCase = getBaseSupportUrlByCountryUseCase,
        ).let {
            ViewModelProvider(this, it)[BtConnectionFailureViewModel::class.java]
        }
    }
    private val binding by viewBinding(SumupFragmentBtConnectionFailureBinding::bind)
    /**
     * Read lazily from the arguments under the same key that newInstance writes. A missing value,
     * or one that is not a TroubleshootedReader, throws IllegalArgumentException on first access,
     * which happens in onViewCreated.
     */
    private val troubleshootedReader: TroubleshootedReader by lazy {
        val bundleKey = "TROUBLESHOOTED_READER_ARG"
        (arguments?.get(bundleKey) as? TroubleshootedReader) ?: throw IllegalArgumentException("Missing $bundleKey key")
    }
    /**
     * Enabled from creation, so while registered it takes every back press and finishes the
     * activity instead of leaving the back stack to handle it.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            closeActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the lateinit fields are set before the lazy
        // view model or any listener reads them.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        initObservers()
        // isTablet is read from a boolean resource, so its value follows the device configuration.
        viewModel.init(
            troubleshootedReader = troubleshootedReader,
            isTablet = resources.getBoolean(R.bool.isTablet),
        )
    }

    /**
     * Always returns RESULT_OK with EXTRA_TROUBLESHOOTING_FLOW_COMPLETED set to true, merges in
     * any extras from additionalExtra, then finishes the activity. For example, the new-setup
     * button yields both that flag and EXTRA_NEW_SETUP_REQUIRED as true, while back and the header
     * icons yield only the first.
     */
    private fun closeActivity(
        additionalExtra: Intent? = null,
    ) {
        val result = Intent().apply {
            putExtra(
                "EXTRA_TROUBLESHOOTING_FLOW_COMPLETED",
                true,
            )
            // putExtras copies every extra of the other intent, so a key equal to the completed
            // flag would replace its value.
            additionalExtra?.let { putExtras(it) }
        }
        requireActivity().setResult(
            Activity.RESULT_OK,
            result,
        )
        requireActivity().finish()
    }

    private fun handleUiState(
        uiState: BtConnectionFailureUiState,
    ) {
        with(uiState.btConnectionFailureUiModel) {
            with(binding) {
                // title and description are string resource ids used as format strings. The title
                // takes the marketing name, and the description takes the text of the deviceType
                // string resource.
                tvTitle.text = getString(
                    title,
                    uiState.readerMarketingName,
                )
                tvDescription.text = getString(
                    description,
                    getString(uiState.deviceType),
                )
                // readerImg is a drawable resource id, resolved against the current context.
                ivIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        /* context = */ requireContext(),
                        /* id = */ readerImg,
                    ),
                )
            }
        }
    }

    private fun initListener() {
        with(binding) {
            // All three header icons close the activity the same way back does, without the
            // new-setup flag.
            headerBar.binding.navigationIcon.setOnClickListener {
                closeActivity()
            }
            headerBar.binding.chevronNavigationIcon.setOnClickListener {
                closeActivity()
            }
            headerBar.binding.homeNavigationIcon.setOnClickListener {
                closeActivity()
            }
            btnNewSetup.setOnClickListener {
                closeActivity(
                    additionalExtra = Intent().apply {
                        putExtra(
                            "EXTRA_NEW_SETUP_REQUIRED",
                            true,
                        )
                    },
                )
            }
            btnOpenSupport.setOnClickListener {
                viewModel.onSupportClicked()
            }
            // Registered without a lifecycle owner, so the callback stays attached to the
            // activity's dispatcher after this view is destroyed.
            requireActivity().onBackPressedDispatcher.addCallback(
                onBackPressedCallback,
            )
        }
    }

    private fun initObservers() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            handleUiState(uiState)
        }
        viewModel.openSupportPageEvent.observe(viewLifecycleOwner) { event ->
            event.contentIfNotHandled?.let(Uri::parse)?.let {
                openSupportPage(it)
            }
        }
    }

    private fun openSupportPage(
        uri: Uri,
    ) {
        // The register app opens the page in its own ReaderWebViewActivity, started with the
        // activity's base context; any other app hands the Uri to webUtil's Chrome tab.
        if (configProvider.isRegisterApp) {
            val context: Context = requireActivity().baseContext
            requireActivity().startActivity(
                ReaderWebViewActivity.getIntent(
                    context = context,
                    uri = uri,
                ),
            )
        } else {
            webUtil.openChromeTab(
                activity = requireActivity(),
                uri = uri,
            )
        }
    }

    companion object {

        /**
         * Stores the reader as a Serializable under the key that troubleshootedReader reads. A
         * fragment created any other way throws when its view is created.
         */
        fun newInstance(
            troubleshootedReader: TroubleshootedReader,
        ) = BtConnectionFailureFragment().apply {
            arguments = Bundle().apply {
                putSerializable("TROUBLESHOOTED_READER_ARG", troubleshootedReader)
            }
        }
    }
}

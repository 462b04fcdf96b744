/*
 * Shows the Bluetooth reset options for one troubleshooted reader and drives turning the phone's
 * Bluetooth off and on again. The reader comes from the fragment arguments and is handed to the
 * view model when the view is created. From then on, the view model's LiveData outputs decide what
 * happens: the list is rendered, the system Bluetooth settings are opened, a toggle is started, or
 * the reset instructions screen is shown. While a reset runs, a broadcast receiver forwards
 * adapter off and on events back to the view model. A Success state unregisters that receiver.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.base.common.util.ViewState
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupFragmentBtResetOptionBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.helpers.BluetoothHelper
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetBtResetOptionUiModelUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase
import com.fenvevo.merchant.reader.usecase.ToggleBluetoothUseCase
import javax.inject.Inject

class BtResetOptionFragment :
    Fragment(R.layout.sumup_fragment_bt_reset_option) {

    private val binding by viewBinding(SumupFragmentBtResetOptionBinding::bind)

    @Inject
    lateinit var bluetoothHelper: BluetoothHelper

    @Inject
    lateinit var bluetoothStateChangeHelper: BluetoothStateChangeHelper

    @Inject
    lateinit var getBtResetOptionUiModelUseCase: GetBtResetOptionUiModelUseCase

    @Inject
    lateinit var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase

    @Inject
    lateinit var toggleBluetoothUseCase: ToggleBluetoothUseCase

    /**
     * Built on first access, which happens in onViewCreated after onCreate has injected the
     * lateinit use cases the factory needs. ViewModelProvider keeps one instance for this fragment
     * across configuration changes.
     */
    private val viewModel by lazy {
        val factory = BtResetOptionViewModel.Factory(
            getBtResetOptionUiModelUseCase,
            bluetoothHelper,
        )

        ViewModelProvider(
            this,
            factory,
        )[BtResetOptionViewModel::class.java]
    }

    /**
     * Throws if the arguments lack the key or hold a value of another type. Of the shown code,
     * only newInstance sets this key.
     */
    private val troubleshootedReader: TroubleshootedReader by lazy {
        arguments?.get("TROUBLESHOOTED_READER_ARG") as? TroubleshootedReader
            ?: throw IllegalArgumentException("Missing TROUBLESHOOTED_READER_ARG key")
    }

    /**
     * One receiver instance is kept so that every unregister call refers to the same object that
     * was registered.
     */
    private val bluetoothStateChangeReceiver = BluetoothStateChangeReceiver()

    /**
     * Runs on an Error state and sends the user to the system Bluetooth settings screen to change
     * Bluetooth there.
     */
    private fun handleErrorState() {
        startActivity(
            Intent().apply {
                action = Settings.ACTION_BLUETOOTH_SETTINGS
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            },
        )
    }

    /**
     * The receiver is registered before toggling so that the STATE_OFF and STATE_ON broadcasts
     * caused by the toggle reach the view model. The toggle result is then passed on together with
     * the reader and the tablet flag.
     */
    private fun handleResetBluetoothOnDevice() {
        registerReceiver()

        val result = toggleBluetoothUseCase()

        viewModel.onToggleBluetoothResult(
            result,
            troubleshootedReader,
            resources.getBoolean(R.bool.isTablet),
        )
    }

    /**
     * A new adapter is built for every state, so the reset flag and the option list always come
     * from the latest model. Option clicks are passed to the view model.
     */
    private fun handleUiState(uiState: BtResetOptionUiState) {
        with(binding) {
            val btResetOptionAdapter = BtResetOptionAdapter(
                getReaderMarketingNameUseCase = getReaderMarketingNameUseCase,
                reader = troubleshootedReader.readerType,
                hasBluetoothOnDeviceBeenReset = uiState.btResetOptionUiModel.hasBluetoothOnDeviceBeenReset,
            ) { selectedResetOption ->
                viewModel.onBtResetOptionClicked(selectedResetOption)
            }

            btResetOptionAdapter.submitList(uiState.btResetOptionUiModel.resetOptions)

            rvResetOption.apply {
                adapter = btResetOptionAdapter
                setHasFixedSize(true)
            }

            tvTitle.text = requireContext().getString(uiState.btResetOptionUiModel.title)
            tvDescription.text = requireContext().getString(uiState.btResetOptionUiModel.description)
        }
    }

    /**
     * All three header icons finish the activity without setting a result.
     */
    private fun initListeners() {
        with(binding.headerBar.binding) {
            navigationIcon.setOnClickListener {
                requireActivity().finish()
            }
            chevronNavigationIcon.setOnClickListener {
                requireActivity().finish()
            }
            homeNavigationIcon.setOnClickListener {
                requireActivity().finish()
            }
        }

        // Returns RESULT_OK with the reader and a true connection-attempt flag to the activity
        // that started this screen.
        binding.btnConnect.setOnClickListener {
            val resultIntent = Intent().apply {
                putExtra(
                    "EXTRA_TROUBLESHOOTED_READER",
                    troubleshootedReader,
                )

                putExtra(
                    "EXTRA_ATTEMPT_CONNECTION",
                    true,
                )
            }

            requireActivity().apply {
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }
    }

    private fun initObservers() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            handleUiState(uiState)
        }

        // A Loading state is what actually starts the Bluetooth toggle, and a Success state stops
        // listening for adapter changes.
        viewModel.resetBluetoothOnDeviceState.observe(viewLifecycleOwner) { state ->

            when (state) {
                is ViewState.Error -> handleErrorState()
                is ViewState.Loading -> handleResetBluetoothOnDevice()
                is ViewState.Success -> unregisterReceiver()
            }
        }

        // The cast throws ClassCastException if the host activity is not a
        // ReaderTroubleshootingActivity.
        viewModel.navigateToReaderResetInstruction.observe(viewLifecycleOwner) {
            (requireActivity() as ReaderTroubleshootingActivity).showFragment(
                fragment = BluetoothResetInstructionsFragment.newInstance(troubleshootedReader),
                addToBackstack = true,
            )
        }
    }

    private fun registerReceiver() {
        try {
            val intentFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            requireContext().registerReceiver(bluetoothStateChangeReceiver, intentFilter)
        } catch (e: IllegalArgumentException) {
            // Receiver registration failures are ignored
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     * Swallowing it lets both the Success state and onDestroyView call this in any order.
     */
    private fun unregisterReceiver() {
        try {
            requireContext().unregisterReceiver(bluetoothStateChangeReceiver)
        } catch (e: IllegalArgumentException) {
            // Receiver was not registered
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the fields are set before anything can touch
        // the view model.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        // Stops adapter broadcasts from reaching the view model once the view and its observers
        // are gone.
        unregisterReceiver()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // init runs before the observers are attached, so the first emitted state is already
        // prepared for this reader.
        viewModel.init(troubleshootedReader, resources.getBoolean(R.bool.isTablet))

        initListeners()
        initObservers()
        // Registered at view creation, so Bluetooth changes the user makes elsewhere are reported
        // too, not only those caused by a toggle.
        registerReceiver()
    }

    /**
     * Declared inner so it can reach the fragment's viewModel, reader and resources.
     */
    inner class BluetoothStateChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) {
                return
            }

            // A missing extra falls back to Int.MIN_VALUE, which matches no branch. Intermediate
            // states such as turning on or turning off are ignored in the same way.
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Int.MIN_VALUE)) {
                BluetoothAdapter.STATE_OFF -> viewModel.onBluetoothAdapterStateOff()
                BluetoothAdapter.STATE_ON -> viewModel.onBluetoothAdapterStateOn(
                    troubleshootedReader,
                    resources.getBoolean(R.bool.isTablet),
                )
            }
        }
    }

    companion object {
        fun newInstance(troubleshootedReader: TroubleshootedReader) =
            BtResetOptionFragment().apply {
                arguments = Bundle().apply {
                    // Stored as Serializable under the same key that troubleshootedReader reads.
                    putSerializable("TROUBLESHOOTED_READER_ARG", troubleshootedReader)
                }
            }
    }
}

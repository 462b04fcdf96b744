/*
 * Shows the screen that follows a successful transaction and connects its buttons and notification
 * to a view model. Dependencies are injected in onAttach, before the lazily created view model is
 * first read. onViewCreated then sets click listeners, starts collectors, adjusts the activity
 * layout, passes the screen data from the arguments and asks for printing setup. Each state
 * emission goes through three helpers that redraw the amount, the details, the print button and
 * the notification, while events go to a separate handler.
 */
package com.fenvevo.txresult.success

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.txresult.R
import com.fenvevo.txresult.api.TransactionResultFragment
import com.fenvevo.txresult.api.di.dagger.TxResultDaggerHandler
import com.fenvevo.txresult.api.model.TransactionSuccessScreenData
import com.fenvevo.txresult.databinding.FragmentTransactionSuccessBinding
import com.fenvevo.txresult.success.model.TransactionSuccessUiEvent
import com.fenvevo.txresult.success.model.TransactionSuccessUiState
import com.fenvevo.txresult.util.adjustLayout
import javax.inject.Inject
import kotlinx.coroutines.launch

class TransactionSuccessFragment :
    TransactionResultFragment(R.layout.fragment_transaction_success) {

    /**
     * Set by inject in onAttach, so reading viewModel before onAttach would throw, because this
     * lateinit field would still be unset.
     */
    @Inject
    lateinit var viewModelFactory: TransactionSuccessViewModel.TransactionSuccessViewModelFactory

    private val binding: FragmentTransactionSuccessBinding by viewBinding(
        FragmentTransactionSuccessBinding::bind,
    )

    /**
     * Lazy, so the factory is read only after injection, and the provider hands back the same
     * instance for this fragment's store across recreation.
     */
    internal val viewModel: TransactionSuccessViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory,
        )[TransactionSuccessViewModel::class.java]
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        TxResultDaggerHandler
            .txResultInternalComponent
            .inject(this)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        setupViews()
        setupObservers()
        requireActivity().adjustLayout()
        // newInstance stores the data under SCREEN_DATA, and requireArguments throws if the
        // fragment was built without arguments.
        viewModel.updateScreenData(requireArguments().getParcelable(SCREEN_DATA))
        viewModel.handlePrintingSetup()
    }

    private fun setupObservers() {
        lifecycleScope.launch {
            // Both collectors are cancelled when the lifecycle drops below STARTED and restarted
            // when it returns, so no view updates run while the fragment is stopped.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { handleNewUiState(it) }
                }
                launch {
                    viewModel.events.collect { handleUiStateEvent(it) }
                }
            }
        }
    }

    private fun setupViews() = with(binding.notificationAndButtons) {
        btnDone.setOnClickListener {
            viewModel.dismiss()
        }
        btnPrint.setOnClickListener {
            viewModel.printReceipt()
        }
        toastNotification.setOnDismissClickedListener {
            viewModel.notificationDismissed()
        }
    }

    /**
     * Every emission runs all three helpers, so each state fully redraws the amount, details,
     * print button and notification.
     */
    internal fun handleNewUiState(uiState: TransactionSuccessUiState) {
        binding.apply {
            updateTransactionInfo(
                binding = this,
                uiState = uiState,
            )
            updatePrintButton(
                binding = this,
                uiState = uiState,
            )
            updateNotification(
                binding = this,
                uiState = uiState,
            )
        }
    }

    private fun updateNotification(
        binding: FragmentTransactionSuccessBinding,
        uiState: TransactionSuccessUiState,
    ) = binding.notificationAndButtons.apply {
        // A null notification changes nothing, so a toast already shown keeps its current
        // visibility and text.
        uiState.transactionSuccessNotification?.let { notification ->
            toastNotification.run {
                // The title is only replaced when the new one is non-null, so a null title leaves
                // any previous title in place.
                notification.titleStringRes?.let { titleStringRes -> setTitle(getString(titleStringRes)) }
                setDescription(getString(notification.messageStringRes))
                visibility = View.VISIBLE
            }
        }
    }

    private fun updatePrintButton(
        binding: FragmentTransactionSuccessBinding,
        uiState: TransactionSuccessUiState,
    ) = binding.notificationAndButtons.btnPrint.apply {
        visibility = if (uiState.showPrintButton) View.VISIBLE else View.GONE
        // For example, printingInProgress = true disables the button and shows the in-progress
        // label, while showPrintButton alone decides whether the button is visible.
        isEnabled = !uiState.printingInProgress
        text = getString(
            if (uiState.printingInProgress) {
                R.string.sumup_txresult_print_in_progress
            } else {
                R.string.sumup_txresult_print_receipt
            },
        )
    }

    private fun updateTransactionInfo(
        binding: FragmentTransactionSuccessBinding,
        uiState: TransactionSuccessUiState,
    ) = binding.apply {
        tvAmount.text = uiState.totalAmount
        // When both cashInfo and tipInfo are present, the tip block runs second, so its text
        // replaces the cash text.
        uiState.cashInfo?.let {
            tvDetails.text = getString(R.string.sumup_txresult_cash_result_info, it.cashPaid, it.cashBack)
            tvDetails.isVisible = true
        }
        uiState.tipInfo?.let {
            tvDetails.text = getString(R.string.sumup_txresult_tip_result_info, it.tipAmount)
            tvDetails.isVisible = true
        }
        // Details are hidden only when neither info is present, so one non-null value keeps them
        // visible.
        if (uiState.cashInfo == null && uiState.tipInfo == null) {
            tvDetails.isGone = true
        }
    }

    internal fun handleUiStateEvent(uiStateEvent: TransactionSuccessUiEvent) {
        when (uiStateEvent) {
            TransactionSuccessUiEvent.RequestBluetoothPermissionEvent -> {}
        }
    }

    companion object {
        private const val SCREEN_DATA = "screen_data"

        /**
         * Passing the data through arguments keeps it when the fragment is recreated, and it is
         * the only source onViewCreated reads.
         */
        fun newInstance(transactionSuccessScreenData: TransactionSuccessScreenData) =
            TransactionSuccessFragment().apply {
                arguments = bundleOf(SCREEN_DATA to transactionSuccessScreenData)
            }
    }
}

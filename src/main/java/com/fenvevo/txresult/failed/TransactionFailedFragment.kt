/*
 * Fragment for the failed-transaction screen, whose dismiss button forwards to
 * TransactionFailedViewModel. onAttach fills in the factory from the component held by
 * TxResultDaggerHandler. The view model is then built lazily with that factory, so it must not be
 * read before onAttach has run.
 */
package com.fenvevo.txresult.failed

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.extensions.viewBinding
import com.fenvevo.txresult.R
import com.fenvevo.txresult.api.TransactionResultFragment
import com.fenvevo.txresult.api.di.dagger.TxResultDaggerHandler
import com.fenvevo.txresult.databinding.FragmentTransactionFailedBinding
import com.fenvevo.txresult.util.adjustLayout
import javax.inject.Inject

class TransactionFailedFragment :
    TransactionResultFragment(R.layout.fragment_transaction_failed) {

    @Inject
    lateinit var viewModelFactory: TransactionFailedViewModel.TransactionFailedViewModelFactory

    private val binding: FragmentTransactionFailedBinding by viewBinding { FragmentTransactionFailedBinding.bind(it) }

    /**
     * ViewModelProvider keeps one TransactionFailedViewModel per fragment, and that instance
     * survives configuration changes.
     */
    private val viewModel: TransactionFailedViewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(TransactionFailedViewModel::class.java)
    }

    private fun setupViews() {
        binding.btnDismiss.setOnClickListener { viewModel.dismiss() }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This must run before viewModel is first read; otherwise reading the lateinit
        // viewModelFactory throws.
        TxResultDaggerHandler.txResultInternalComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViews()
        requireActivity().adjustLayout()
    }
}

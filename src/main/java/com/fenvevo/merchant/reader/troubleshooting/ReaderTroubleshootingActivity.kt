/*
 * Hosts the reader troubleshooting flow. An Intent built by getIntent carries a step, a caller and
 * an optional reader as extras. onSafeCreate reads these lazily and passes them to
 * ReaderTroubleshootingViewModel. The view model emits navigation commands as single events, and
 * the observer runs each command against this activity as Navigation. Each Navigation method shows
 * the fragment for its step without adding it to the back stack. The observer is registered before
 * initTroubleshooting is called.
 */
package com.fenvevo.merchant.reader.troubleshooting

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.fenvevo.base.common.ui.SumUpBaseActivity
import com.fenvevo.merchant.reader.databinding.SumupActivityReaderTroubleshootingBinding
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootedReader
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingCaller
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingData
import com.fenvevo.merchant.reader.troubleshooting.model.TroubleshootingStep
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment

class ReaderTroubleshootingActivity : SumUpBaseActivity(), Navigation {

    private lateinit var binding: SumupActivityReaderTroubleshootingBinding

    /**
     * Obtained through ViewModelProvider with this activity as owner, so the same instance
     * survives configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[ReaderTroubleshootingViewModel::class.java]
    }

    /**
     * Required extra: if the key is missing or holds another type, the safe cast yields null and
     * the first access, in onSafeCreate, throws IllegalArgumentException. The caller extra below
     * follows the same rule.
     */
    private val troubleshootingStep by lazy {
        intent?.extras?.get(EXTRA_TROUBLESHOOTING_STEP) as? TroubleshootingStep
            ?: throw IllegalArgumentException("Missing $EXTRA_TROUBLESHOOTING_STEP key")
    }
    private val troubleshootingCaller by lazy {
        intent?.extras?.get(EXTRA_TROUBLESHOOTING_CALLER) as? TroubleshootingCaller
            ?: throw IllegalArgumentException("Missing $EXTRA_TROUBLESHOOTING_CALLER key")
    }
    /**
     * Optional extra: if it is absent or of another type, the value is null and nothing is thrown.
     */
    private val troubleshootedReader by lazy {
        intent?.extras?.get(EXTRA_TROUBLESHOOTED_READER) as? TroubleshootedReader
    }

    private fun initObserver() {
        // When contentIfNotHandled gives null the event is skipped; otherwise the command runs
        // with this activity as its argument.
        viewModel.navigationCommand.observe(this) { singleEvent ->
            singleEvent.contentIfNotHandled?.invoke(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so injected members are set before the base
        // activity's creation logic runs.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        binding = SumupActivityReaderTroubleshootingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initObserver()
        viewModel.initTroubleshooting(
            troubleshootingStep,
            troubleshootingCaller,
            troubleshootedReader
        )
    }

    override fun showBtConnectionFailureStep(troubleshootedReader: TroubleshootedReader) {
        showFragment(BtConnectionFailureFragment.newInstance(troubleshootedReader), addToBackstack = false)
    }
    override fun showBtResetOptionStep(troubleshootedReader: TroubleshootedReader) {
        showFragment(BtResetOptionFragment.newInstance(troubleshootedReader), addToBackstack = false)
    }
    override fun showReaderNotFoundStep(caller: TroubleshootingCaller, troubleshootedReader: TroubleshootedReader) {
        showFragment(ReaderNotFoundFragment.newInstance(caller, troubleshootedReader), addToBackstack = false)
    }
    override fun showReaderSelectionStep(caller: TroubleshootingCaller) {
        showFragment(ReaderSelectionFragment.newInstance(caller), addToBackstack = false)
    }

    companion object {
        private const val EXTRA_TROUBLESHOOTING_STEP = "troubleshooting_step"
        private const val EXTRA_TROUBLESHOOTING_CALLER = "troubleshooting_caller"
        private const val EXTRA_TROUBLESHOOTED_READER = "troubleshooted_reader"
        const val REQUEST_READER_TROUBLESHOOTING = 1005

        @JvmStatic
        fun getIntent(context: Context, troubleshootingData: TroubleshootingData): Intent {
            return Intent(context, ReaderTroubleshootingActivity::class.java).apply {
                putExtra(EXTRA_TROUBLESHOOTING_STEP, troubleshootingData.step)
                putExtra(EXTRA_TROUBLESHOOTING_CALLER, troubleshootingData.caller)
                putExtra(EXTRA_TROUBLESHOOTED_READER, troubleshootingData.troubleshootedReader)
            }
        }
    }
}

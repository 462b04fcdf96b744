/*
 * Shows a screen with one switch for automatic receipts and two tappable privacy texts, and hands
 * the final switch state back to the caller as an activity result. The caller starts it through
 * getIntent with the current setting. initViewsFromIntent reads that extra into the view model,
 * whose toggleState LiveData drives the switch. Switch changes flow back into the same LiveData.
 * Leaving by back or by the toolbar up arrow logs the final state and returns it under the same
 * extra key.
 */
package com.fenvevo.merchant.reader.autoreceipt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.fenvevo.base.common.ui.SumUpBaseActivity
import com.fenvevo.designlib.circuitui.R as DesignR
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler
import javax.inject.Inject

class AutoReceiptSettingsActivity : SumUpBaseActivity() {

    /**
     * Created on first access, so it must not be read before onCreate has injected
     * viewModelFactory, because reading the lateinit factory earlier throws. The provider keeps
     * one instance per activity scope, so the view model and its toggleState outlive configuration
     * changes.
     */
    private val viewModel by lazy {
        ViewModelProvider(
            this,
            viewModelFactory
        ).get(AutoReceiptSettingsViewModel::class.java)
    }

    /**
     * Assigned in findViews; every use below depends on findViews having run first within
     * onSafeCreate.
     */
    private lateinit var rootView: RelativeLayout
    private lateinit var autoReceiptsToggle: SwitchCompat
    private lateinit var autoReceiptsPrivacyPolicyLink: TextView
    private lateinit var autoReceiptsPrivacyRulesLink: TextView

    @Inject
    lateinit var viewModelFactory: AutoReceiptSettingsViewModel.AutoReceiptsViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so that viewModelFactory is already set before any
        // code reached from the base class can touch viewModel.
        DaggerHandler.getReaderComponent().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onSafeCreate(savedInstanceState: Bundle?) {
        // Order matters here: the layout must be set before findViews, and findViews must run
        // before the text setup and initViewsFromIntent, which all use the looked-up views.
        setContentView(R.layout.sumup_activity_auto_receipt_settings)
        initToolbar()
        findViews()
        initAutomagicalReceiptsPrivacyPolicyRulesText()
        initAutomagicalReceiptsPrivacyPolicyText()
        initViewsFromIntent(intent)

        // Pushes each toggleState value into the switch. Setting the switch to the state it
        // already has does not fire its change listener. Because of that, the listener's own
        // updateToggleState call does not loop back here endlessly.
        viewModel.toggleState.observe(this){ isToggleChecked ->
            autoReceiptsToggle.isChecked = isToggleChecked
        }
    }

    private fun findViews() {
        rootView = findViewById(R.id.root_container)
        autoReceiptsToggle = findViewById(R.id.auto_receipts_toggle)
        autoReceiptsPrivacyPolicyLink = findViewById(R.id.tv_privacy_policy_link)
        autoReceiptsPrivacyRulesLink = findViewById(R.id.tv_privacy_policy_rules)
    }

    /**
     * Shared exit path for back and the up arrow. It logs the final state, then returns RESULT_OK
     * with the switch's current checked state under AUTO_RECEIPTS_TOGGLE_EXTRA, the same key
     * getIntent uses for input.
     */
    private fun finishActivity() {
        viewModel.trackActivityFinished()

        val resultIntent = Intent().apply {
            putExtra(AUTO_RECEIPTS_TOGGLE_EXTRA, autoReceiptsToggle.isChecked)
        }

        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * Formats the rules sentence with the link label as its argument, then passes that label, a
     * colour and a click handler to the span helper. A tap asks the view model to open the
     * country-specific rules page.
     */
    private fun initAutomagicalReceiptsPrivacyPolicyRulesText() {
        val rulesLinkLabel = getString(R.string.sumup_autoreceipt_rules_link)
        val fullText = getString(R.string.sumup_autoreceipt_rules_text, rulesLinkLabel)
        val spannableRules = fullText.getClickableUnderlinedSpan(
            rulesLinkLabel,
            ContextCompat.getColor(
                this,
                DesignR.color.sumup_n_100
            )
        ) {
            viewModel.openPrivacyPolicyRules(this)
        }
        // Without LinkMovementMethod the TextView does not route taps to clickable spans, so the
        // link would show but not respond.
        autoReceiptsPrivacyRulesLink.movementMethod = LinkMovementMethod.getInstance()
        autoReceiptsPrivacyRulesLink.text = spannableRules
    }

    /**
     * Same construction as the rules text, but for the privacy policy label and page.
     */
    private fun initAutomagicalReceiptsPrivacyPolicyText() {
        val privacyPolicyLinkLabel = getString(R.string.sumup_autoreceipt_privacy_policy_link)
        val fullText =
            getString(R.string.sumup_autoreceipt_privacy_policy_text, privacyPolicyLinkLabel)
        val spannablePolicy = fullText.getClickableUnderlinedSpan(
            privacyPolicyLinkLabel,
            ContextCompat.getColor(
                this,
                DesignR.color.sumup_n_100
            )
        ) {
            viewModel.openPrivacyPolicy(this)
        }
        autoReceiptsPrivacyPolicyLink.movementMethod = LinkMovementMethod.getInstance()
        autoReceiptsPrivacyPolicyLink.text = spannablePolicy
    }

    private fun initToolbar() {
        // requireNotNull throws IllegalStateException if the theme provides no action bar. The
        // title is hidden and the up arrow shown, and onOptionsItemSelected turns a tap on that
        // arrow into finishActivity.
        with(requireNotNull(supportActionBar)) {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun initViewsFromIntent(intent: Intent?) {
        // The listener is attached before the initial value is pushed, so later switch changes
        // both dim the content and update the view model.
        autoReceiptsToggle.setOnCheckedChangeListener { _, isChecked ->
            // Dim the screen content while auto receipts are off
            rootView.alpha = if (isChecked) {
                1.0f
            } else {
                0.6f
            }
            // Keeps toggleState in step with the user's choice, which trackActivityFinished later
            // reports.
            viewModel.updateToggleState(isChecked)
        }

        // Defaults to off when there is no intent or no extras; getBoolean also yields false when
        // the key is absent.
        var isAutoReceiptToggleEnabled = false
        intent.let {
            if (it != null) {
                val extras = it.extras
                if (extras != null) {
                    isAutoReceiptToggleEnabled = extras.getBoolean(
                        AUTO_RECEIPTS_TOGGLE_EXTRA,
                        false
                    )
                }
            }
        }
        // Seeds toggleState. The observer registered afterwards in onSafeCreate receives this
        // value and sets the switch.
        viewModel.updateToggleState(isAutoReceiptToggleEnabled)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handles the toolbar up arrow by finishing with a result. This item and all others still
        // go to the base implementation afterwards.
        if (item.itemId == android.R.id.home) {
            finishActivity()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Replaces the default back behaviour so that leaving by back also sets the result instead of
     * finishing without one.
     */
    override fun onBackPressed() {
        finishActivity()
    }

    companion object {
        const val REQUEST_CODE = 99
        /**
         * Key used both for the extra on the starting intent and for the extra on the result
         * intent.
         */
        const val AUTO_RECEIPTS_TOGGLE_EXTRA = "AUTO_RECEIPTS_TOGGLE_EXTRA"

        /**
         * Builds the intent that starts this screen with the switch initially on or off.
         */
        @JvmStatic
        fun getIntent(context: Context, isAutoReceiptToggleEnabled: Boolean): Intent {
            return Intent(context, AutoReceiptSettingsActivity::class.java).apply {
                putExtra(AUTO_RECEIPTS_TOGGLE_EXTRA, isAutoReceiptToggleEnabled)
            }
        }
    }
}

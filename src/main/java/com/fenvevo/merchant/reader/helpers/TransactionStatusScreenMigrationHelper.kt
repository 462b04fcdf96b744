/*
 * Builds the fragment for a transaction's success or failure screen, choosing on each call between
 * the newer screens and the older TxSuccessFragment or TxFailedFragment. Every public builder goes
 * through one private switch that reads the flag at call time, so changing the flag affects the
 * next screen built, not screens already created. When the flag is on, the success screen comes
 * from TransactionSuccessScreenFactory. Every failure variant then comes from the same
 * argument-free TxResultApi call, so the inputs given to the failure builders reach only the older
 * fragments.
 */
package com.fenvevo.merchant.reader.helpers

import androidx.fragment.app.Fragment
import com.fenvevo.merchant.reader.models.TransactionStatus
import com.fenvevo.merchant.reader.serverdriven.model.Screen
import com.fenvevo.merchant.reader.ui.fragments.TxFailedFragment
import com.fenvevo.merchant.reader.ui.fragments.TxSuccessFragment
import com.fenvevo.txresult.api.TxResultApi
import javax.inject.Inject

/**
 * Helper class that enables migration between old and new transaction status screens.
 *
 * Uses a feature flag to decide whether to show the old or new screen.
 * Feature flag checks are managed by the [TransactionStatusScreenFeatureFlag].
 */
class TransactionStatusScreenMigrationHelper @Inject constructor(
    private val txResultApi: TxResultApi,
    private val transactionStatusScreenFeatureFlag: TransactionStatusScreenFeatureFlag,
    private val transactionSuccessScreenFactory: TransactionSuccessScreenFactory,
) {
    /**
     * Both branches are passed as lambdas, so only the chosen fragment is constructed and the
     * other builder is never invoked.
     */
    private fun switchBasedOnFeatureFlag(
        actionIfEnabled: () -> Fragment,
        actionIfDisabled: () -> Fragment,
    ): Fragment =
        if (transactionStatusScreenFeatureFlag.isEnabled) {
            actionIfEnabled()
        } else {
            actionIfDisabled()
        }

    /**
     * Generates a no-argument overload for Java callers, and both branches accept a null
     * screenData.
     */
    @JvmOverloads
    fun createTransactionSuccessScreen(screenData: Screen? = null): Fragment = switchBasedOnFeatureFlag(
        actionIfEnabled = { transactionSuccessScreenFactory.create(screenData) },
        actionIfDisabled = { TxSuccessFragment.newInstance(screenData) },
    )

    fun createTransactionFailedScreen(screenData: Screen): Fragment = switchBasedOnFeatureFlag(
        actionIfEnabled = { txResultApi.createTransactionFailedScreen() },
        actionIfDisabled = { TxFailedFragment.newInstance(screenData) },
    )

    fun createTransactionFailedScreen(
        errorMessage: String?,
        status: TransactionStatus,
        errorCode: Int,
    ): Fragment = switchBasedOnFeatureFlag(
        actionIfEnabled = { txResultApi.createTransactionFailedScreen() },
        actionIfDisabled = { TxFailedFragment.newInstance(errorMessage, status, errorCode) },
    )

    fun createTransactionFailedScreenForConnectionLost(): Fragment = switchBasedOnFeatureFlag(
        actionIfEnabled = { txResultApi.createTransactionFailedScreen() },
        actionIfDisabled = { TxFailedFragment.newInstanceForConnectionLost() },
    )

    fun createTransactionFailedScreenForAppUpdate(): Fragment = switchBasedOnFeatureFlag(
        actionIfEnabled = { txResultApi.createTransactionFailedScreen() },
        actionIfDisabled = { TxFailedFragment.newInstanceForAppUpdate() },
    )
}

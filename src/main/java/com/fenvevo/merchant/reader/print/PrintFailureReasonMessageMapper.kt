package com.fenvevo.merchant.reader.print

import android.content.Context
import com.fenvevo.merchant.reader.R
import com.fenvevo.print.contract.helper.FailureReasonStringMapper
import com.fenvevo.print.contract.model.FailureReason
import com.fenvevo.print.contract.model.FailureReason.*
import javax.inject.Inject

/**
 * Maps [FailureReason] to the error message which should be shown to the
 * user.
 */
class PrintFailureReasonMessageMapper @Inject constructor() : FailureReasonStringMapper {

    /**
     * Delegates to the FailureReason extension so this mapper and direct callers of the extension
     * always produce the same resource ids.
     */
    override fun getMessageForFailureReason(failureReason: FailureReason) =
        failureReason.getMessageForFailureReason()

    override fun getTitleForFailureReason(failureReason: FailureReason) =
        failureReason.getTitleForFailureReason()

    /**
     * The context is needed only to resolve the resource ids into strings; the ids come from the
     * extensions below.
     */
    override fun getFullMessage(context: Context, failureReason: FailureReason): String =
        failureReason.getFullMessage(context)
}

/**
 * Returns the full error message which should be shown to the
 * user. This method returns the full composition of a message and a title.
 *
 * @return full error message of this failure reason
 */
fun FailureReason.getFullMessage(context: Context): String {
    val title = getTitleForFailureReason()
    val message = getMessageForFailureReason()
    // A null title means the reason has no title resource, so the message alone is shown instead
    // of the title and message template.
    return if (title != null) {
        // The template receives the resolved title first and the resolved message second, so its
        // placeholders must follow that order.
        context.getString(
            R.string.sumup_l10n_printer_error_snackbar_template,
            context.getString(title),
            context.getString(message)
        )
    } else {
        context.getString(message)
    }
}

/**
 * Returns a resource id for the message of this [FailureReason].
 *
 * @return message string res id
 */
fun FailureReason.getMessageForFailureReason() = when (this) {
    // The when is exhaustive over FailureReason, so adding a reason breaks compilation until it
    // gets a message here.
    SoloPrinterReceiptDownloadFailed -> R.string.sumup_l10n_solo_printer_escpos_receipt_download_failed_description
    SoloPrinterOffline -> R.string.sumup_l10n_solo_printer_offline_description
    SoloPrinterNotConnectedToSolo -> R.string.sumup_l10n_solo_printer_not_attached_description
    SoloPrinterCommunicationIssues -> R.string.sumup_l10n_solo_printer_communication_error_description
    SoloPrinterFirmwareOutdated -> R.string.sumup_l10n_solo_printer_outdated_firmware_description
    SoloPrinterFailedToPrint -> R.string.sumup_l10n_solo_printer_print_failed_generic_description
    CoverOpen -> R.string.sumup_l10n_print_failed_cover_open
    Offline -> R.string.sumup_l10n_print_failed_printer_offline
    PaperEmpty -> R.string.sumup_l10n_print_failed_paper_empty
    Unknown -> R.string.sumup_l10n_print_failed_generic
    CashDrawerNotSupported -> R.string.sumup_print_failed_no_cash_drawer
    BluetoothDisabled -> R.string.sumup_print_failed_bluetooth_disabled
}

/**
 * Returns a resource id for the title of this [FailureReason]. Not
 * all failure reasons have a title string resource.
 *
 * @return title string res id or null if no title exists
 */
fun FailureReason.getTitleForFailureReason() = when (this) {
    // Several Solo reasons share one title and differ only in their message, so the title alone
    // cannot tell them apart.
    SoloPrinterReceiptDownloadFailed -> R.string.sumup_l10n_solo_printer_print_failed_title
    SoloPrinterOffline -> R.string.sumup_l10n_solo_printer_not_found_title
    SoloPrinterNotConnectedToSolo -> R.string.sumup_l10n_solo_printer_not_found_title
    SoloPrinterCommunicationIssues -> R.string.sumup_l10n_solo_printer_not_found_title
    SoloPrinterFirmwareOutdated -> R.string.sumup_l10n_solo_printer_outdated_firmware_title
    SoloPrinterFailedToPrint -> R.string.sumup_l10n_solo_printer_print_failed_title
    // Non-Solo reasons have no title, which sends getFullMessage down its message-only path.
    CoverOpen -> null
    Offline -> null
    PaperEmpty -> null
    Unknown -> null
    CashDrawerNotSupported -> null
    BluetoothDisabled -> null
}

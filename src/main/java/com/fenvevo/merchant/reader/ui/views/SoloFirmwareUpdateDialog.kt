/*
 * Builds a one-button alert about a Solo update whose behaviour depends on the fragment tag it was
 * shown with. With CARD_READER_PAGE_TAG, both pressing OK and cancelling dismiss it and finish the
 * host activity. With any other tag, OK only dismisses, and cancelling leaves closing to the
 * framework.
 */
package com.fenvevo.merchant.reader.ui.views

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager

import javax.inject.Inject

class SoloFirmwareUpdateDialog : DialogFragment() {

    @Inject
    lateinit var readerPreferencesManager: ReaderPreferencesManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.sumup_update_solo_title)

        builder.setMessage(R.string.sumup_update_solo_message).setPositiveButton(R.string.sumup_btn_ok) {
                dialog, _ ->
            val calledFromCr = CARD_READER_PAGE_TAG == tag
            if (calledFromCr) {
                cancelDialogAndFinishActivity(dialog)
            } else {
                dialog.dismiss()
            }
        }

        return builder.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        cancelDialogAndFinishActivity(dialog)
    }

    /**
     * Does nothing unless the tag matches, so with any other tag onCancel finishes no activity.
     */
    private fun cancelDialogAndFinishActivity(dialog: DialogInterface) {
        if (CARD_READER_PAGE_TAG == tag) {
            dialog.dismiss()
            requireActivity().finish()
        }
    }

    companion object {
        /**
         * Callers pass this as the show tag to make the dialog end the host activity.
         */
        const val CARD_READER_PAGE_TAG: String = "called_from_cr_page"
    }
}

/*
 * Shows an error notification modal in the base class's vertical layout, with an error icon, a
 * title, a description and one primary button, all taken from drawable and string resources. The
 * base class reads each piece through the getter overrides below. The only state set here is the
 * single-action mode, applied in onCreateView. Both button actions only dismiss the modal, so
 * closing it starts nothing else from this class.
 */
package com.fenvevo.merchant.reader.ui.views

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.fenvevo.designlib.circuitui.components.SumUpNotificationModal
import com.fenvevo.designlib.circuitui.models.SingleActionModal
import com.fenvevo.designlib.circuitui.models.SumUpNotificationModalActionListener
import com.fenvevo.designlib.circuitui.models.SumUpNotificationModalType
import com.fenvevo.merchant.reader.R

class FiscalPrinterErrorModal : SumUpNotificationModal() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Set before super.onCreateView so the mode is already in place when the base class
        // creates the view.
        setSingleActionModal(SingleActionModal.PRIMARY)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun getNotificationModalType(): SumUpNotificationModalType {
        return SumUpNotificationModalType.VERTICAL
    }

    override fun getImageDrawable(): Drawable? {
        return ContextCompat.getDrawable(requireContext(), R.drawable.ic_sp_error)
    }

    override fun getTitleText(): String {
        return getString(R.string.sumup_fiscal_printer_sale_not_recorded_popup_title)
    }

    override fun getDescriptionText(): String {
        return getString(R.string.sumup_fiscal_printer_sale_not_recorded_popup_subtitle)
    }

    override fun getPrimaryButtonText(): String {
        return getString(R.string.sumup_fiscal_printer_sale_not_recorded_popup_continue)
    }

    override fun getSecondaryButtonText(): String {
        // Returns empty text because the modal is configured for a primary action only.
        return ""
    }

    override fun getPrimaryButtonAction(): SumUpNotificationModalActionListener {
        return object : SumUpNotificationModalActionListener {
            override fun onAction() {
                dismiss()
            }
        }
    }

    override fun getSecondaryButtonAction(): SumUpNotificationModalActionListener {
        // Does the same as the primary action and only dismisses.
        return object : SumUpNotificationModalActionListener {
            override fun onAction() {
                dismiss()
            }
        }
    }
}

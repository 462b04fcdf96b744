/*
 * Screen asking the user to turn on USB from the reader, built on PinPlusGenericConnectFragment.
 * It supplies that base class's hooks: a warning icon over a circle tinted with the notify colour,
 * the status text, and a Retry label on the primary button. It also adds a close button to the
 * view that the base class inflates.
 */
package com.fenvevo.merchant.reader.ui.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.util.DrawableUtils

internal class EnableUsbFromReaderFragment : PinPlusGenericConnectFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        // Inflating with rootView as the parent attaches the close button layout to it, so the
        // returned view already contains it.
        getLayoutInflater(savedInstanceState).inflate(R.layout.sumup_button_close, rootView as ViewGroup?)
        return rootView
    }

    override fun getStatusImageBackground(): Drawable? {
        return DrawableUtils.getColoredDrawable(
            context,
            R.drawable.generic_circle,
            com.fenvevo.designlib.circuitui.R.attr.sumupColorNotify
        )
    }

    override fun getStatusImageIcon(): Drawable? {
        return AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.sumup_vector_warning
        )
    }

    override fun getStatusText(): String {
        return getString(R.string.sumup_turn_on_usb_from_reader)
    }

    override fun initButtonsText() {
        // Only the primary button gets a label here.
        setPrimaryButtonText(R.string.sumup_btn_retry)
    }
}

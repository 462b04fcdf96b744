/*
 * Template for the reader connection status pages. onCreateView asks the subclass for the
 * background, icon and text and builds the layout. It then adds the primary button hidden and
 * calls initButtonsText, where a subclass may call setPrimaryButtonText to show it. The button
 * reference is held only between onCreateView and onDestroyView.
 */
package com.fenvevo.merchant.reader.ui.fragments

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.fenvevo.designlib.circuitui.components.SumUpButton
import com.fenvevo.merchant.reader.databinding.SumupButtonSetupPrimaryBinding
import com.fenvevo.merchant.reader.databinding.SumupInstructionGenericStatusBinding
import com.fenvevo.merchant.reader.databinding.SumupTvSetupStatusBinding

/**
 * A reader connection status page: the status image (icon over its background), the status text
 * and a primary button, which shows once a subclass gives it a text in [initButtonsText].
 */
abstract class PinPlusGenericConnectFragment : Fragment() {

    private var primaryButton: SumUpButton? = null

    abstract fun getStatusText(): String

    abstract fun getStatusImageIcon(): Drawable?

    abstract fun getStatusImageBackground(): Drawable?

    open fun initButtonsText() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = SumupInstructionGenericStatusBinding.inflate(inflater, container, false)
        binding.ivStatus.background = getStatusImageBackground()
        binding.ivStatus.setImageDrawable(getStatusImageIcon())
        // This form of inflate adds the status text to containerStatus, before the button is
        // added.
        SumupTvSetupStatusBinding.inflate(inflater, binding.containerStatus).tvStatus.text = getStatusText()
        // The button starts GONE, so a page whose initButtonsText sets no text shows no button.
        primaryButton = SumupButtonSetupPrimaryBinding.inflate(inflater, binding.containerStatus, true)
            .btnFooterPrimary.apply { visibility = View.GONE }
        // This call must come after the button is created, because setPrimaryButtonText does
        // nothing while primaryButton is null.
        initButtonsText()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The reference is dropped with the view. A later setPrimaryButtonText call is then
        // skipped by its safe call.
        primaryButton = null
    }

    protected fun setPrimaryButtonText(@StringRes textResId: Int) {
        primaryButton?.apply {
            setText(textResId)
            visibility = View.VISIBLE
        }
    }
}

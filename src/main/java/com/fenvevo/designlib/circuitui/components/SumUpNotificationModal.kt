/*
 * Shows a notification dialog whose content, layout and button actions come from a subclass
 * through abstract getters. onCreateView picks one of four layouts from the modal type and strips
 * the window frame. onViewCreated then binds the views, fills them from the getters and wires both
 * buttons to run their action and dismiss. An optional single-action setting, stored before the
 * view exists, hides one button after binding.
 */
package com.fenvevo.designlib.circuitui.components

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.models.SingleActionModal
import com.fenvevo.designlib.circuitui.models.SumUpNotificationModalActionListener
import com.fenvevo.designlib.circuitui.models.SumUpNotificationModalType

/**
 * A modal dialog that can be used to notify the user about something important.
 * The modal can have a title, description, image, and up to two buttons.
 * The buttons can have different styles depending on the type of the modal:
 * Normal, Destructive.
 * The buttons can have different layouts depending on the type of the modal:
 * Horizontal, Vertical.
 */
abstract class SumUpNotificationModal : DialogFragment() {
    /**
     * Bound in onViewCreated from the inflated layout; because these are lateinit, reading any of
     * them earlier throws.
     */
    private lateinit var image: ImageView
    private lateinit var title: TextView
    private lateinit var description: TextView
    private lateinit var primaryButton: SumUpButton
    private lateinit var secondaryButton: SumUpButton
    /**
     * Null keeps both buttons. It is set through setSingleActionModal and read only in
     * onViewCreated.
     */
    private var singleActionModal: SingleActionModal? = null

    /**
     * Read in onCreateView to choose the layout. The other getters are read in onViewCreated, and
     * the action getters are read again on each click rather than once.
     */
    abstract fun getNotificationModalType(): SumUpNotificationModalType
    abstract fun getImageDrawable(): Drawable?
    abstract fun getTitleText(): String
    abstract fun getDescriptionText(): String?
    abstract fun getPrimaryButtonText(): String
    abstract fun getPrimaryButtonAction(): SumUpNotificationModalActionListener
    abstract fun getSecondaryButtonText(): String
    abstract fun getSecondaryButtonAction(): SumUpNotificationModalActionListener

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The when covers all four types, so every layout it picks must provide the five view IDs
        // looked up in onViewCreated.
        val layout = when (getNotificationModalType()) {
            SumUpNotificationModalType.HORIZONTAL -> R.layout.sumup_notification_modal_hotizontal
            SumUpNotificationModalType.VERTICAL -> R.layout.sumup_notification_modal_vertical
            SumUpNotificationModalType.HORIZONTAL_DESTRUCTIVE -> R.layout.sumup_notification_modal_horizontal_destructive
            SumUpNotificationModalType.VERTICAL_DESTRUCTIVE -> R.layout.sumup_notification_modal_vertical_destructive
        }

        // Clears the window background so only the inflated layout's own drawing is visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflater.inflate(layout, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        image = view.findViewById(R.id.notification_modal_image)
        title = view.findViewById(R.id.notification_modal_title)
        description = view.findViewById(R.id.notification_modal_description)
        primaryButton = view.findViewById(R.id.sumup_notification_modal_positive_button)
        secondaryButton = view.findViewById(R.id.sumup_notification_modal_negative_button)

        getImageDrawable()?.let { image.setImageDrawable(it) }
        title.text = getTitleText()
        // With no description, the view is collapsed and its margins are zeroed, so no empty gap
        // remains. The cast requires the description's parent to be a LinearLayout.
        getDescriptionText()?.let { description.text = it } ?: run {
            val params = description.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            description.layoutParams = params
            description.visibility = View.GONE
        }

        primaryButton.text = getPrimaryButtonText()
        secondaryButton.text = getSecondaryButtonText()

        // Fetches the listener at click time, runs it, then dismisses the modal; if the action
        // throws, dismiss is not reached.
        primaryButton.setOnClickListener {
            getPrimaryButtonAction().onAction()
            dismiss()
        }
        secondaryButton.setOnClickListener {
            getSecondaryButtonAction().onAction()
            dismiss()
        }

        singleActionModal?.let {
            handleSingleButtonType(it)
        }
    }

    /**
     * Keeps only the requested button. PRIMARY shows the primary button with zero margins and
     * hides the secondary; SECONDARY does the reverse. Zeroing margins stops the spacing meant to
     * separate two buttons from offsetting the lone one. Both casts require the buttons to sit in
     * a LinearLayout.
     */
    private fun handleSingleButtonType(type: SingleActionModal) {
        if (type == SingleActionModal.PRIMARY) {
            val params = primaryButton.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            primaryButton.layoutParams = params
            primaryButton.visibility = View.VISIBLE
        } else {
            primaryButton.visibility = View.GONE
        }
        if (type == SingleActionModal.SECONDARY) {
            val params = secondaryButton.layoutParams as LinearLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            secondaryButton.layoutParams = params
            secondaryButton.visibility = View.VISIBLE
        } else {
            secondaryButton.visibility = View.GONE
        }
    }

    /**
     * Returns this so calls can be chained. Call it before the modal is shown, since the value is
     * applied only in onViewCreated.
     */
    fun setSingleActionModal(singleAction: SingleActionModal): SumUpNotificationModal {
        singleActionModal = singleAction
        return this
    }
}

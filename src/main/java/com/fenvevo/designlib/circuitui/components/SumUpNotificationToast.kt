package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fenvevo.designlib.circuitui.databinding.SumupNotificationToastBinding
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle
import com.fenvevo.designlib.circuitui.utils.ThemeUtils

/**
 * A toast notification: icon and highlight colour of its style, title, description and a dismiss icon that
 * calls the dismiss listener.
 */
class SumUpNotificationToast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = SumupNotificationToastBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setToastStyle(SumUpNotificationToastStyle.Neutral)
    }

    fun setToastStyle(style: SumUpNotificationToastStyle) {
        binding.ivNotificationToastIcon.setImageResource(style.notificationIcon)
        binding.tvNotificationToastTitle.setTextColor(
            ThemeUtils.getColorFromThemeAttribute(style.highlightColorAttrRes, context),
        )
    }

    fun setTitle(title: String) {
        binding.tvNotificationToastTitle.text = title
        binding.tvNotificationToastTitle.visible()
    }

    fun setDescription(description: String) {
        binding.tvNotificationToastDescription.text = description
    }

    fun setDismissIconVisibility(visible: Boolean) {
        if (visible) binding.ivNotificationToastDismissIcon.visible() else binding.ivNotificationToastDismissIcon.gone()
    }

    fun setOnDismissClickedListener(listener: () -> Unit) {
        binding.ivNotificationToastDismissIcon.setOnClickListener { listener() }
    }
}

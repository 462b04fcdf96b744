/*
 * Shows onboarding slides in a ViewPager inside a dialog, with next, previous and toolbar close
 * actions that report to the caller's callbacks. onCreateDialog inflates the binding and builds
 * the dialog with a tablet or full-screen style, and onCreateView returns that same root.
 * onViewCreated optionally sets the window animation and then wires the pager, indicator and
 * buttons. Page changes drive the next button's text and the previous button's visibility. On the
 * last slide, nextStep finishes and dismisses instead of advancing.
 */
package com.fenvevo.designlib.circuitui.components

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.databinding.SumupOnboardingPaginationBinding
import com.fenvevo.designlib.circuitui.models.OnboardingSlide

class SumUpOnboardingPaginationDialog(
    internal val onboardingSlides: List<OnboardingSlide>,
    private val onNextStepButtonClicked: (position: Int) -> Unit,
    private val onFinishButtonClicked: () -> Unit,
    private val onDismissDialogClicked: () -> Unit,
    private val animate: Boolean,
    cancelable: Boolean = true
) : DialogFragment() {

    /**
     * Created in onCreateDialog, which DialogFragment runs before onCreateView, so onCreateView
     * can return its root.
     */
    private lateinit var binding: SumupOnboardingPaginationBinding

    /**
     * Resolved from the isTablet boolean resource on first use, so it can only be read once the
     * fragment is attached.
     */
    private val isTablet by lazy {
        this.resources.getBoolean(R.bool.isTablet)
    }

    /**
     * Applies the constructor flag; when false, back presses and outside touches do not dismiss
     * the dialog.
     */
    init {
        isCancelable = cancelable
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): LinearLayout {
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        binding = SumupOnboardingPaginationBinding.inflate(LayoutInflater.from(context))
        // Tablets get the rounded-corners style, and other devices get the full-screen one.
        val theme =
            if (isTablet) R.style.SumUpRoundedCornersDialog else R.style.SumUpFullScreenDialog
        val builder = AlertDialog.Builder(requireContext(), theme)
        return builder.setView(binding.root).create()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (animate) {
            setupScreenAnimation()
        }
        initUI()
    }

    private fun setupScreenAnimation() {
        // Returns without effect when there is no dialog window or no window attributes.
        val window = dialog?.window ?: return
        val wlp: WindowManager.LayoutParams = window.attributes ?: return
        wlp.windowAnimations = R.style.SumUpOnboardingDialogAnimation
    }

    private fun initUI() {
        val adapter = SumUpOnboardingPaginationAdapter(requireContext(), onboardingSlides)
        val animation = AlphaAnimation(0f, 1f)
        with(binding) {
            // Indexes slide 0 directly, so the slide list must not be empty, or this throws
            // IndexOutOfBoundsException.
            btnNext.text = onboardingSlides[0].buttonText
            onboardingPager.adapter = adapter
            if (animate) {
                onboardingPager.animation = animation
            }

            onboardingPager.addOnPageChangeListener(object :
                ViewPager.SimpleOnPageChangeListener() {
                // Keeps the next button's label, the previous button and the indicator in step
                // with the selected page, whether it was reached by swipe or by the buttons.
                override fun onPageSelected(position: Int) {
                    btnNext.text = onboardingSlides[position].buttonText
                    setPreviousButtonVisibility(position)
                    binding.indicator.selectPage(position, true)
                }
            })
            indicator.attachToViewPager(onboardingPager)

            btnNext.setOnClickListener {
                nextStep()
            }
            btnPrevious.setOnClickListener {
                previousStep()
            }
            toolbar.setNavigationOnClickListener {
                onDismissDialogClicked()
                dismiss()
            }
        }
    }

    /**
     * Stays on the first page instead of moving below index 0.
     */
    private fun previousStep() {
        with(binding.onboardingPager) {
            if (currentItem > 0) {
                currentItem -= 1
            }
        }
    }

    /**
     * The callback always gets the position before any move. For example, with three slides,
     * position 1 moves the pager to 2. At position 2, the last one, onFinishButtonClicked runs and
     * the dialog closes.
     */
    private fun nextStep() {
        with(binding) {
            val position = onboardingPager.currentItem
            onNextStepButtonClicked(position)

            if (position == onboardingSlides.size - 1) {
                onFinishButtonClicked()
                dismiss()
            } else {
                onboardingPager.currentItem = position + 1
            }
        }
    }

    /**
     * On the first page, the previous button starts a fade toward MIN_ALPHA but is set GONE at
     * once, and the next button takes the full width. On any other page, the previous button fades
     * to full opacity and becomes visible, and the next button shrinks to wrap its content.
     */
    internal fun setPreviousButtonVisibility(position: Int) {
        with(binding) {
            if (position == 0) {
                btnPrevious
                    .animate()
                    .alpha(MIN_ALPHA)
                    .duration = PREVIOUS_BUTTON_ANIMATION_DURATION
                btnPrevious.visibility = View.GONE
                with(btnNext) {
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else {
                btnPrevious
                    .animate()
                    .alpha(MAX_ALPHA)
                    .duration = PREVIOUS_BUTTON_ANIMATION_DURATION
                btnPrevious.visibility = View.VISIBLE
                with(btnNext) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                }
            }
        }
    }

    /**
     * Uses the class name as the fragment tag.
     */
    fun show(manager: FragmentManager) {
        super.show(manager, SumUpOnboardingPaginationDialog::class.java.name)
    }

    companion object {
        private const val PREVIOUS_BUTTON_ANIMATION_DURATION = 1000L
        private const val MAX_ALPHA = 1.0F
        private const val MIN_ALPHA = 0.1F
    }
}

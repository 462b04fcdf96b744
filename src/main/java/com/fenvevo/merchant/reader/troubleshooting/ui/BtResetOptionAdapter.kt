/*
 * Shows a list of Bluetooth reset options. Each row has a title built from the reader's marketing
 * name, a description, an icon and three status widgets. The adapter gets the reader type and a
 * flag saying whether the device's Bluetooth was reset when it is constructed, and bind reads both
 * for every row. Phone or tablet rows and Air, Solo or ThreeG rows set the spinner, checkmark and
 * arrow differently, and the phone and tablet rows also depend on whether the OS is below Android
 * 13. A click first updates the row's widgets, then hands the option to the listener.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.designlib.circuitui.extensions.invisible
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.merchant.reader.databinding.SumupItemResetOptionBinding
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOption
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase

/**
 * reader and hasBluetoothOnDeviceBeenReset are read on every bind, so rows reflect only the values
 * given here.
 */
class BtResetOptionAdapter(
    private var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
    private var reader: Reader.Type,
    private var hasBluetoothOnDeviceBeenReset: Boolean,
    private val onResetOptionClickedListener: (BtResetOption) -> Unit
) : ListAdapter<BtResetOption, BtResetOptionAdapter.ViewHolder>(DiffCallback()) {

    /**
     * getItem reads from the list last given to submitList.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = SumupItemResetOptionBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    inner class ViewHolder(
        val binding: SumupItemResetOptionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        @Suppress("ComplexMethod", "LongMethod")
        fun bind(btResetOption: BtResetOption) {

            // The title resource must be a format string with one placeholder, which is filled
            // with the marketing name for the adapter's reader type.
            binding.tvTitle.text =
                binding.root.context.getString(
                    btResetOption.title,
                    getReaderMarketingNameUseCase(reader)
                )

            // The description is used as is, with no format arguments.
            binding.tvDescription.text = binding.root.context.getString(btResetOption.description)
            binding.ivIcon.setImageDrawable(
                ContextCompat.getDrawable(binding.root.context, btResetOption.icon)
            )

            // Phone and Tablet are matched by type with is, while the three reader options below
            // are compared by equality.
            if (btResetOption is BtResetOption.Phone || btResetOption is BtResetOption.Tablet) {
                // The checkmark shows only after a device Bluetooth reset below Android 13, while
                // the spinner stays hidden. INVISIBLE keeps the spinner's space, while GONE
                // collapses the checkmark.
                binding.progressBar.visibility = View.INVISIBLE
                binding.ivConfirmation.visibility =
                    if (hasBluetoothOnDeviceBeenReset && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
                    {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                // On SDK 33 or higher the arrow is visible and the checkmark gone. On SDK 32 the
                // arrow is gone and the checkmark follows the reset flag.
                binding.ivNavigationIcon.visibility =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            } else if (btResetOption == BtResetOption.Air ||
                btResetOption == BtResetOption.Solo ||
                btResetOption == BtResetOption.ThreeG
            ) {
                // Reader rows always show the navigation arrow and hide the spinner and checkmark
                // while keeping their space.
                binding.progressBar.invisible()
                binding.ivConfirmation.invisible()
                binding.ivNavigationIcon.visible()
            }

            // The click listener captures the option bound here, and each rebind replaces it with
            // the current row's option.
            binding.root.setOnClickListener {
                if (btResetOption is BtResetOption.Phone || btResetOption is BtResetOption.Tablet) {
                    // Below Android 13 a click shows the spinner and hides the checkmark. From
                    // Android 13 on, the spinner is removed from the layout.
                    binding.progressBar.visibility =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                            View.GONE
                        else
                            View.VISIBLE
                    binding.ivConfirmation.invisible()
                } else if (btResetOption == BtResetOption.Air ||
                    btResetOption == BtResetOption.Solo ||
                    btResetOption == BtResetOption.ThreeG
                ) {
                    binding.progressBar.invisible()
                    binding.ivConfirmation.invisible()
                }
                // The listener runs after the widget updates, so any rebind it triggers replaces
                // those visibilities.
                onResetOptionClickedListener(btResetOption)
            }
        }
    }

    /**
     * Both checks use plain equality, so an option that differs from its old value counts as a
     * removal plus an insertion, not an in-place change.
     */
    class DiffCallback : DiffUtil.ItemCallback<BtResetOption>() {
        override fun areItemsTheSame(oldItem: BtResetOption, newItem: BtResetOption): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: BtResetOption, newItem: BtResetOption): Boolean {
            return oldItem == newItem
        }
    }
}

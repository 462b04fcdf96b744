/*
 * Lists reader types as tappable rows, each showing a marketing name and an icon, and reports the
 * tapped type to the listener. New lists arrive through ListAdapter's submitList, which compares
 * them with the old list using DiffCallback. Each row is inflated in onCreateViewHolder and filled
 * in bind.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.merchant.reader.databinding.SumupItemReaderBinding
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetReaderSelectionIconUseCase
import com.fenvevo.merchant.reader.usecase.GetReaderMarketingNameUseCase

class ReaderSelectionAdapter(
    private var getReaderSelectionIconUseCase: GetReaderSelectionIconUseCase,
    private var getReaderMarketingNameUseCase: GetReaderMarketingNameUseCase,
    private val onReaderClickedListener: (Reader.Type) -> Unit
) : ListAdapter<Reader.Type, ReaderSelectionAdapter.CompatibilityCheckViewHolder>(
    DiffCallback()
) {

    override fun onBindViewHolder(holder: CompatibilityCheckViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompatibilityCheckViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return SumupItemReaderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        ).let { binding ->
            CompatibilityCheckViewHolder(binding)
        }
    }

    /**
     * Inner, so bind can reach the adapter's use cases and click listener.
     */
    inner class CompatibilityCheckViewHolder(private val binding: SumupItemReaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(reader: Reader.Type) {
            with(binding) {
                tvReaderName.text = getReaderMarketingNameUseCase(reader)
                ivReaderIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        root.context,
                        getReaderSelectionIconUseCase(reader)
                    )
                )
                // Set again on every bind, so a recycled row reports the type it shows now, not
                // the one it held before.
                root.setOnClickListener {
                    onReaderClickedListener.invoke(reader)
                }
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Reader.Type>() {
        /**
         * Rows are matched by ordinal; for example, going from [A, B] to [B] keeps the row whose
         * ordinal matches B and removes A's row.
         */
        override fun areItemsTheSame(oldItem: Reader.Type, newItem: Reader.Type): Boolean =
            oldItem.ordinal == newItem.ordinal

        /**
         * Called only for pairs already matched by areItemsTheSame; equal values mean the row is
         * not rebound.
         */
        override fun areContentsTheSame(oldItem: Reader.Type, newItem: Reader.Type): Boolean =
            oldItem == newItem
    }
}

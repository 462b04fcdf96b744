/*
 * Shows a numbered list of troubleshooting instructions in a RecyclerView. ListAdapter diffs each
 * submitted list with DiffCallback, and each row is inflated from its view binding. bind then
 * fills in the row number from the row's position, the title from a string resource and an
 * optional description.
 */
package com.fenvevo.merchant.reader.troubleshooting.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvevo.merchant.reader.R
import com.fenvevo.merchant.reader.databinding.SumupItemInstructionBinding
import com.fenvevo.merchant.reader.troubleshooting.model.Instruction

class InstructionsAdapter : ListAdapter<Instruction, InstructionsAdapter.ViewHolder>(DiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SumupItemInstructionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: SumupItemInstructionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(instruction: Instruction) {
            // Numbers come from the adapter position, not from the item: index 0 shows the prefix
            // with "1" and index 2 with "3".
            binding.tvInstructionNumber.text = binding.root.context.getString(
                R.string.sumup_bt_instruction_title_prefix,
                (adapterPosition + 1).toString()
            )
            binding.tvInstructionTitle.text = binding.root.context.getString(instruction.title)
            // description is a nullable string resource id; a null hides the view below.
            binding.tvInstructionDescription.text = instruction.description?.let { resId ->
                binding.root.context.getString(resId)
            }
            binding.tvInstructionDescription.visibility = if (instruction.description != null) View.VISIBLE else View.GONE
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<Instruction>() {
        /**
         * Rows are matched by their title resource id, so two instructions that share a title
         * count as the same item.
         */
        override fun areItemsTheSame(oldItem: Instruction, newItem: Instruction) =
            oldItem.title == newItem.title

        /**
         * Content changes are judged by Instruction's own equals, and a difference causes the row
         * to be rebound.
         */
        override fun areContentsTheSame(oldItem: Instruction, newItem: Instruction) =
            oldItem == newItem
    }
}

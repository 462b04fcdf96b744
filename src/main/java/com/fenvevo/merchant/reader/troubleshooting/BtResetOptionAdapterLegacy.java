/*
 * Shows a list of Bluetooth reset options in a RecyclerView, with each row an OptionView holding
 * an icon, a label and a checkmark. Each list entry pairs an option with a Boolean that decides
 * whether its checkmark is shown. A tap on a row's card is passed to the Listener given at
 * construction, along with the option bound to that row.
 */
package com.fenvevo.merchant.reader.troubleshooting;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.troubleshooting.model.BtResetOptionLegacy;
import com.fenvevo.merchant.reader.ui.views.OptionView;

import java.util.List;

public class BtResetOptionAdapterLegacy extends RecyclerView.Adapter<BtResetOptionAdapterLegacy.ViewHolder> {

    /**
     * The adapter stores the caller's list reference, not a copy, and the list may be null.
     * getItemCount treats null as empty, so no position is ever bound for a null list.
     */
    private final List<Pair<BtResetOptionLegacy, Boolean>> mOptions;
    private Listener mListener;

    public BtResetOptionAdapterLegacy(@Nullable List<Pair<BtResetOptionLegacy, Boolean>> optionsPair, @NonNull Listener listener) {
        mOptions = optionsPair;
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mOptions == null ? 0 : mOptions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new OptionView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(BtResetOptionAdapterLegacy.ViewHolder holder, int position) {
        final Pair<BtResetOptionLegacy, Boolean> option = mOptions.get(position);
        // Null entries are skipped, so bind never receives a null pair.
        if (option != null) {
            holder.bind(option, mListener);
        }
    }

    public interface Listener {
        void onBtResetOptionSelected(@NonNull BtResetOptionLegacy option);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public MaterialCardView mBtResetOptionCardView;
        public ImageView mBtResetOptionImage;
        public TextView mBtResetOptionName;
        public ImageView mBtResetOptionCheckmark;

        public ViewHolder(View itemView) {
            super(itemView);
            mBtResetOptionCardView = itemView.findViewById(R.id.option_card_view);
            mBtResetOptionImage = itemView.findViewById(R.id.iv_option_image);
            mBtResetOptionName = itemView.findViewById(R.id.tv_option_name);
            mBtResetOptionCheckmark = itemView.findViewById(R.id.iv_option_checkmark);
        }

        public void bind(Pair<BtResetOptionLegacy, Boolean> optionPair, Listener listener) {
            final BtResetOptionLegacy option = optionPair.first;
            mBtResetOptionName.setText(option.getText());

            mBtResetOptionImage.setImageResource(option.getIcon());

            // INVISIBLE keeps the checkmark's space, unlike GONE, so the row's layout does not
            // shift when the flag changes.
            mBtResetOptionCheckmark.setVisibility(optionPair.second ? View.VISIBLE : View.INVISIBLE);

            // A new click listener is set on every bind, so a recycled card reports the option it
            // shows now rather than the one it held before.
            mBtResetOptionCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onBtResetOptionSelected(option);
                }
            });
        }

    }
}

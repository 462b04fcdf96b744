/*
 * Binds a payment type card: a MaterialCardView root with a required item layout, name text and
 * selected overlay image, plus an optional type image and configurable marker. The inflate
 * overloads inflate the card and pass its root to bind. bind stores absent optional views as null
 * and throws on the first absent required one, so callers must null-check only the two nullable
 * fields.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;

public final class SumupItemPaymentPreferenceBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @Nullable
  public final ImageView paymentTypeImage;

  @NonNull
  public final LinearLayout paymentTypeItem;

  @NonNull
  public final TextView paymentTypeName;

  @Nullable
  public final ImageView selectedReaderConfigurable;

  @NonNull
  public final ImageView selectedReaderOverlay;

  private SumupItemPaymentPreferenceBinding(@NonNull MaterialCardView rootView,
      @Nullable ImageView paymentTypeImage, @NonNull LinearLayout paymentTypeItem,
      @NonNull TextView paymentTypeName, @Nullable ImageView selectedReaderConfigurable,
      @NonNull ImageView selectedReaderOverlay) {
    this.rootView = rootView;
    this.paymentTypeImage = paymentTypeImage;
    this.paymentTypeItem = paymentTypeItem;
    this.paymentTypeName = paymentTypeName;
    this.selectedReaderConfigurable = selectedReaderConfigurable;
    this.selectedReaderOverlay = selectedReaderOverlay;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupItemPaymentPreferenceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupItemPaymentPreferenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the card root itself; a true attachToParent needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.sumup_item_payment_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupItemPaymentPreferenceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view; the image and the
    // configurable marker are optional.
    int id;
    missingId: {
      id = R.id.payment_type_image;
      // There is no null check here: the result is stored as is, and id is overwritten before the
      // next possible break, so this view never appears in the exception.
      ImageView paymentTypeImage = ViewBindings.findChildViewById(rootView, id);

      id = R.id.payment_type_item;
      LinearLayout paymentTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeItem == null) {
        break missingId;
      }

      id = R.id.payment_type_name;
      TextView paymentTypeName = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeName == null) {
        break missingId;
      }

      id = R.id.selected_reader_configurable;
      // Also optional; like the type image, it can be null without stopping the bind.
      ImageView selectedReaderConfigurable = ViewBindings.findChildViewById(rootView, id);

      // Order matters for the message: with the name present but the overlay absent, id last holds
      // the overlay id when the block breaks.
      id = R.id.selected_reader_overlay;
      ImageView selectedReaderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (selectedReaderOverlay == null) {
        break missingId;
      }

      // Requires a MaterialCardView root.
      return new SumupItemPaymentPreferenceBinding((MaterialCardView) rootView, paymentTypeImage,
          paymentTypeItem, paymentTypeName, selectedReaderConfigurable, selectedReaderOverlay);
    }
    // Resolves the recorded required id to its name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

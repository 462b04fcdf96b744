/*
 * Binds the success overlay layout: a progress view of the app's indeterminate circular type, a
 * centre divider, a top image and a title. inflate requires a non-null parent, inflates into it
 * and binds that parent, so getRoot returns the parent. bind checks the four ids in order and
 * throws a NullPointerException naming the first absent one.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

public final class SumupLayoutTxSuccessOverlayBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final IndeterminateCircularProgress autoReceiptsProgress;

  @NonNull
  public final View dividerCenter;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final TextView topTitle;

  /**
   * Only bind calls this, after all four views resolved.
   */
  private SumupLayoutTxSuccessOverlayBinding(@NonNull View rootView,
      @NonNull IndeterminateCircularProgress autoReceiptsProgress, @NonNull View dividerCenter,
      @NonNull ImageView topImage, @NonNull TextView topTitle) {
    this.rootView = rootView;
    this.autoReceiptsProgress = autoReceiptsProgress;
    this.dividerCenter = dividerCenter;
    this.topImage = topImage;
    this.topTitle = topTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupLayoutTxSuccessOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check because the annotation is not enforced when null is passed.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sumup_layout_tx_success_overlay, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupLayoutTxSuccessOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.auto_receipts_progress;
      IndeterminateCircularProgress autoReceiptsProgress = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptsProgress == null) {
        break missingId;
      }

      id = R.id.divider_center;
      // Declared as a plain View, so this lookup accepts any view type carrying the id.
      View dividerCenter = ViewBindings.findChildViewById(rootView, id);
      if (dividerCenter == null) {
        break missingId;
      }

      id = R.id.top_image;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = R.id.top_title;
      TextView topTitle = ViewBindings.findChildViewById(rootView, id);
      if (topTitle == null) {
        break missingId;
      }

      return new SumupLayoutTxSuccessOverlayBinding((View) rootView, autoReceiptsProgress,
          dividerCenter, topImage, topTitle);
    }
    // Reached only via break, with id holding the failing lookup; e.g. if top_image is missing,
    // the topTitle lookup never runs and the message names top_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

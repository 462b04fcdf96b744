/*
 * Binds one PIN item whose root is a ViewSwitcher containing an ImageView and a MaterialTextView.
 * inflate builds it from R.layout.sumup_pin_item, and bind finds the two views by id.
 * pinItemSwitcher is the root itself, reached by cast. A missing id ends binding with a
 * NullPointerException that names it.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;
import com.fenvevo.designlib.circuitui.R;

public final class SumupPinItemBinding implements ViewBinding {
  @NonNull
  private final ViewSwitcher rootView;

  @NonNull
  public final ImageView pinImageView;

  /**
   * Same object as the private rootView, exposed publicly under its own name.
   */
  @NonNull
  public final ViewSwitcher pinItemSwitcher;

  @NonNull
  public final MaterialTextView pinTextView;

  private SumupPinItemBinding(@NonNull ViewSwitcher rootView, @NonNull ImageView pinImageView,
      @NonNull ViewSwitcher pinItemSwitcher, @NonNull MaterialTextView pinTextView) {
    this.rootView = rootView;
    this.pinImageView = pinImageView;
    this.pinItemSwitcher = pinItemSwitcher;
    this.pinTextView = pinTextView;
  }

  @Override
  @NonNull
  public ViewSwitcher getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupPinItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupPinItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the ViewSwitcher as the returned root. addView then attaches it
    // when requested and needs a non-null parent.
    View root = inflater.inflate(R.layout.sumup_pin_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupPinItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.pin_image_view;
      ImageView pinImageView = ViewBindings.findChildViewById(rootView, id);
      if (pinImageView == null) {
        break missingId;
      }

      // Taken from the root by cast, because findChildViewById only searches below the root. A
      // root of another type throws ClassCastException.
      ViewSwitcher pinItemSwitcher = (ViewSwitcher) rootView;

      // The text view is looked up after the image view, so when both are missing the error names
      // pin_image_view.
      id = R.id.pin_text_view;
      MaterialTextView pinTextView = ViewBindings.findChildViewById(rootView, id);
      if (pinTextView == null) {
        break missingId;
      }

      return new SumupPinItemBinding((ViewSwitcher) rootView, pinImageView, pinItemSwitcher,
          pinTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

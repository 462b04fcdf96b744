/*
 * Wraps the card-reader tile layout, whose binding holds only the ConstraintLayout root and no
 * child views. Both inflate overloads inflate the layout and pass its root to bind, which checks
 * it and casts it.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class SumupCardReaderTileBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  private SumupCardReaderTileBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupCardReaderTileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupCardReaderTileBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true it must be non-null for
    // addView below.
    View root = inflater.inflate(R.layout.sumup_card_reader_tile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupCardReaderTileBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at runtime, so a null root is caught here with the
    // message "rootView" instead of failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // With no child lookups, nothing can be missing; only a root of another type fails, with a
    // ClassCastException.
    return new SumupCardReaderTileBinding((ConstraintLayout) rootView);
  }
}

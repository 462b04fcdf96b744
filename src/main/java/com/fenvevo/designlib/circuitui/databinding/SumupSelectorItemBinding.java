/*
 * Inflates the sumup_selector_item layout, whose root is a Material Chip, and wraps it in a
 * binding with the Chip as its only view. The one-argument inflate passes a null parent and false,
 * so the chip comes back detached.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.chip.Chip;
import com.fenvevo.designlib.circuitui.R;

public final class SumupSelectorItemBinding implements ViewBinding {
  @NonNull
  private final Chip rootView;

  private SumupSelectorItemBinding(@NonNull Chip rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Chip getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupSelectorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the chip is added at the end of parent's children; parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.sumup_selector_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupSelectorItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Chip throws ClassCastException.
    return new SumupSelectorItemBinding((Chip) rootView);
  }
}

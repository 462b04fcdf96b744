/*
 * Wraps a layout made of a single ImageView, which is also the binding's root. inflate() inflates
 * it against the optional parent without attaching and adds it when attachToParent is true. bind()
 * only null-checks and casts the view, so no child lookups happen.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class SumupActionBarItemTroubleshootingBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private SumupActionBarItemTroubleshootingBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupActionBarItemTroubleshootingBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupActionBarItemTroubleshootingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.sumup_action_bar_item_troubleshooting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupActionBarItemTroubleshootingBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not an ImageView.
    return new SumupActionBarItemTroubleshootingBinding((ImageView) rootView);
  }
}

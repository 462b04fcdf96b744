/*
 * Binds a layout whose root is a single SumUpButton, exposed both through getRoot and as
 * btnFooterPrimary. inflate builds it and passes it to bind, which rejects null and casts the
 * root, so a root of another type throws ClassCastException.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

public final class SumupButtonSetupPrimaryBinding implements ViewBinding {
  @NonNull
  private final SumUpButton rootView;

  /**
   * Same object as rootView, because the button is the layout's root, not a child.
   */
  @NonNull
  public final SumUpButton btnFooterPrimary;

  private SumupButtonSetupPrimaryBinding(@NonNull SumUpButton rootView,
      @NonNull SumUpButton btnFooterPrimary) {
    this.rootView = rootView;
    this.btnFooterPrimary = btnFooterPrimary;
  }

  @Override
  @NonNull
  public SumUpButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupButtonSetupPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupButtonSetupPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the button itself rather than parent.
    View root = inflater.inflate(R.layout.sumup_button_setup_primary, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupButtonSetupPrimaryBinding bind(@NonNull View rootView) {
    // A null root would pass the cast unchanged, so this check is the only thing that stops a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    SumUpButton btnFooterPrimary = (SumUpButton) rootView;

    return new SumupButtonSetupPrimaryBinding((SumUpButton) rootView, btnFooterPrimary);
  }
}

/*
 * Binds the payment-settings layout, whose root is kept as a plain View with two optional
 * guidelines. inflate builds the tree and hands it to bind. bind looks up both guidelines without
 * checking them, so it never throws for a missing view and either field may be null.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentPaymentSettingsBinding implements ViewBinding {
  /**
   * Typed as View rather than a specific layout class, so no cast is applied to the root and any
   * root class is accepted.
   */
  @NonNull
  private final View rootView;

  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  private SumupFragmentPaymentSettingsBinding(@NonNull View rootView,
      @Nullable Guideline guidelineLeft, @Nullable Guideline guidelineRight) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentPaymentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentPaymentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_fragment_payment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentPaymentSettingsBinding bind(@NonNull View rootView) {
    // Both guidelines are optional and may be null.
    Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);
    Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);
    // With no cast and no required views, the constructor receives whatever the two lookups
    // returned, nulls included.
    return new SumupFragmentPaymentSettingsBinding(rootView, guidelineLeft, guidelineRight);
  }
}

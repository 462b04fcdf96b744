/*
 * Connects the failed-transaction layout to its two guideline views. inflate loads the layout
 * detached, attaches it to the parent when asked, and hands the root to bind. Unlike bindings that
 * require every child, bind never throws for an absent view. It stores null instead, so callers
 * must null-check both fields. The root is kept as a plain View, so any root type is accepted.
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

public final class SumupFragmentTxFailedBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when no descendant of the root has this ID; the same holds for guidelineRight.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  private SumupFragmentTxFailedBinding(@NonNull View rootView, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight) {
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
  public static SumupFragmentTxFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentTxFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root; any attachment happens just below.
    View root = inflater.inflate(R.layout.sumup_fragment_tx_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentTxFailedBinding bind(@NonNull View rootView) {
    // Both guidelines are optional in this layout
    Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);
    Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);
    // No cast on rootView, so construction succeeds for any root view type.
    return new SumupFragmentTxFailedBinding(rootView, guidelineLeft, guidelineRight);
  }
}

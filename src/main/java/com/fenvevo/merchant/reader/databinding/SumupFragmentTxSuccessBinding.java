/*
 * Connects the successful-transaction layout to its optional guideline views. inflate loads the
 * layout detached, optionally attaches it, and calls bind. bind stores null for any guideline it
 * cannot find and never throws. It passes the same root object twice, so getRoot and the public
 * rootView field always return the same view.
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

public final class SumupFragmentTxSuccessBinding implements ViewBinding {
  @NonNull
  private final View rootView_;

  /**
   * Null when no descendant has this ID, so callers must check it and guidelineRight before use.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  /**
   * bind sets this to the same object as rootView_, so reading it is equivalent to calling
   * getRoot.
   */
  @NonNull
  public final View rootView;

  private SumupFragmentTxSuccessBinding(@NonNull View rootView_, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight, @NonNull View rootView) {
    this.rootView_ = rootView_;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView_;
  }

  @NonNull
  public static SumupFragmentTxSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentTxSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself; the parent only supplies layout params until the
    // manual attach below.
    View root = inflater.inflate(R.layout.sumup_fragment_tx_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentTxSuccessBinding bind(@NonNull View rootView) {
    // Both guidelines are optional in this layout
    Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);
    Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);
    // The root is passed for both rootView_ and rootView, and there is no cast, so any root type
    // is accepted.
    return new SumupFragmentTxSuccessBinding(rootView, guidelineLeft, guidelineRight, rootView);
  }
}

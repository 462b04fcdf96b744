/*
 * Connects the scan instruction layout to two required containers under a RelativeLayout root.
 * inflate loads the layout without attaching it, optionally adds it to a parent, then calls bind.
 * bind finds containerAnimation and then containerStatus by ID, throwing for the first one absent.
 * Only then does it cast the root and build the binding.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupInstructionBtScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Both containers are required; bind never produces a binding with either one null.
   */
  @NonNull
  public final RelativeLayout containerAnimation;

  @NonNull
  public final LinearLayout containerStatus;

  private SumupInstructionBtScanBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerAnimation, @NonNull LinearLayout containerStatus) {
    this.rootView = rootView;
    this.containerAnimation = containerAnimation;
    this.containerStatus = containerStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionBtScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionBtScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, with manual attachment below when requested.
    View root = inflater.inflate(R.layout.sumup_instruction_bt_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionBtScanBinding bind(@NonNull View rootView) {
    int id;
    // Block label used as a jump target: each null lookup breaks here, skipping construction and
    // falling into the error path.
    missingId: {
      // container_animation is looked up first, so it is the one reported when both containers are
      // missing.
      id = R.id.container_animation;
      RelativeLayout containerAnimation = ViewBindings.findChildViewById(rootView, id);
      if (containerAnimation == null) {
        break missingId;
      }

      id = R.id.container_status;
      LinearLayout containerStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerStatus == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups succeed; a root of another type
      // throws ClassCastException.
      return new SumupInstructionBtScanBinding((RelativeLayout) rootView, containerAnimation,
          containerStatus);
    }
    // The id variable still holds the value from the failed lookup, so getResourceName names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a ConstraintLayout layout with a divider, a logo image, a loading
 * indicator, two text views and a ConstraintLayout Group. inflate() builds it and passes the root
 * to bind(), which resolves the six children one after another in a fixed order. The binding is
 * returned only if all six are present; the first missing id stops the chain, and its resource
 * name goes into the NullPointerException.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

public final class SumupActivationCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  /**
   * A Group is found by id like any other child; in ConstraintLayout it sets the visibility of the
   * views it references together.
   */
  @NonNull
  public final Group groupActivationCode;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final IndeterminateCircularProgress loadingActivationCode;

  @NonNull
  public final TextView tvActivationCode;

  @NonNull
  public final TextView tvActivationTitle;

  private SumupActivationCodeBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull Group groupActivationCode, @NonNull ImageView ivLogo,
      @NonNull IndeterminateCircularProgress loadingActivationCode,
      @NonNull TextView tvActivationCode, @NonNull TextView tvActivationTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.groupActivationCode = groupActivationCode;
    this.ivLogo = ivLogo;
    this.loadingActivationCode = loadingActivationCode;
    this.tvActivationCode = tvActivationCode;
    this.tvActivationTitle = tvActivationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupActivationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupActivationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sumup_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupActivationCodeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step overwrites id before its lookup, so after a break id names exactly the view that
    // failed. For example, if only the logo is missing, the divider and the group pass, the error
    // names iv_logo, and later ids are never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.group_activation_code;
      Group groupActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (groupActivationCode == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.loading_activation_code;
      IndeterminateCircularProgress loadingActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (loadingActivationCode == null) {
        break missingId;
      }

      id = R.id.tv_activation_code;
      TextView tvActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationCode == null) {
        break missingId;
      }

      id = R.id.tv_activation_title;
      TextView tvActivationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivationTitle == null) {
        break missingId;
      }

      // The views found are handed over in constructor order; the root is cast to
      // ConstraintLayout, so any other root type throws ClassCastException.
      return new SumupActivationCodeBinding((ConstraintLayout) rootView, divider,
          groupActivationCode, ivLogo, loadingActivationCode, tvActivationCode, tvActivationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

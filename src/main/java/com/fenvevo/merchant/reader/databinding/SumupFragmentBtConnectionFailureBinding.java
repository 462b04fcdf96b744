/*
 * Binds the connection-failure layout: two buttons, a header bar, an icon, a title, a description
 * and four guidelines. bind looks up each child by id. Six are required and make bind throw with
 * the view's resource name when absent, while the four guidelines may be null and are stored as
 * found. Callers must check the guideline fields for null before using them, whereas the other six
 * fields are always set.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar;
import com.fenvevo.merchant.reader.R;

public final class SumupFragmentBtConnectionFailureBinding implements ViewBinding {

  @NonNull
  public final SumUpButton btnNewSetup;

  @NonNull
  public final SumUpButton btnOpenSupport;

  /**
   * Null when the inflated layout has no view with this id; the same holds for the other three
   * guideline fields.
   */
  @Nullable
  public final Guideline guidelineExternalLeft;

  @Nullable
  public final Guideline guidelineExternalRight;

  @Nullable
  public final Guideline guidelineInternalLeft;

  @Nullable
  public final Guideline guidelineInternalRight;

  @NonNull
  public final SumUpHeaderBar headerBar;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only through bind, which has already checked the six required views and allows nulls
   * only for the guidelines.
   */
  private SumupFragmentBtConnectionFailureBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton btnNewSetup, @NonNull SumUpButton btnOpenSupport,
      @Nullable Guideline guidelineExternalLeft, @Nullable Guideline guidelineExternalRight,
      @Nullable Guideline guidelineInternalLeft, @Nullable Guideline guidelineInternalRight,
      @NonNull SumUpHeaderBar headerBar, @NonNull ImageView ivIcon,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnNewSetup = btnNewSetup;
    this.btnOpenSupport = btnOpenSupport;
    this.guidelineExternalLeft = guidelineExternalLeft;
    this.guidelineExternalRight = guidelineExternalRight;
    this.guidelineInternalLeft = guidelineInternalLeft;
    this.guidelineInternalRight = guidelineInternalRight;
    this.headerBar = headerBar;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @NonNull
  private final ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentBtConnectionFailureBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentBtConnectionFailureBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attaching is done below when requested.
    View root = inflater.inflate(R.layout.sumup_fragment_bt_connection_failure, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentBtConnectionFailureBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Required views are checked in the order written, so the first absent one is the one
    // reported.
    missingId: {
      id = R.id.btn_new_setup;
      SumUpButton btnNewSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSetup == null) {
        break missingId;
      }

      id = R.id.btn_open_support;
      SumUpButton btnOpenSupport = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSupport == null) {
        break missingId;
      }

      // The guidelines are optional in this layout.
      Guideline guidelineExternalLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_external_left);

      // These lookups neither set id nor break out of the block, so a null guideline is simply
      // stored, and any error message still names one of the required views.
      Guideline guidelineExternalRight = ViewBindings.findChildViewById(rootView, R.id.guideline_external_right);

      Guideline guidelineInternalLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_internal_left);

      Guideline guidelineInternalRight = ViewBindings.findChildViewById(rootView, R.id.guideline_internal_right);

      // id is set again before this search, so if the header bar is absent the message names
      // header_bar even though the guideline lookups ran in between.
      id = R.id.header_bar;
      SumUpHeaderBar headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException; the guideline
      // arguments may be null.
      return new SumupFragmentBtConnectionFailureBinding((ConstraintLayout) rootView, btnNewSetup,
          btnOpenSupport, guidelineExternalLeft, guidelineExternalRight, guidelineInternalLeft,
          guidelineInternalRight, headerBar, ivIcon, tvDescription, tvTitle);
    }
    // Converts the failing required view's id into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

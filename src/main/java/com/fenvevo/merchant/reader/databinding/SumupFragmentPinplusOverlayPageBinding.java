/*
 * Binds the pinplus overlay page layout, a RelativeLayout root holding a back container, three
 * image views and an overlay text. inflate builds the tree from its layout resource and delegates
 * to bind. bind resolves the five children by id in order and builds the binding only when all are
 * present. The first absent view makes it throw with that view's resource name. getRoot returns
 * the RelativeLayout.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentPinplusOverlayPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout containerPinplusBack;

  @NonNull
  public final ImageView ivPinplusBack;

  @NonNull
  public final ImageView ivPinplusBackground;

  @NonNull
  public final ImageView ivPinplusFront;

  @NonNull
  public final TextView tvOverlay;

  private SumupFragmentPinplusOverlayPageBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout containerPinplusBack, @NonNull ImageView ivPinplusBack,
      @NonNull ImageView ivPinplusBackground, @NonNull ImageView ivPinplusFront,
      @NonNull TextView tvOverlay) {
    this.rootView = rootView;
    this.containerPinplusBack = containerPinplusBack;
    this.ivPinplusBack = ivPinplusBack;
    this.ivPinplusBackground = ivPinplusBackground;
    this.ivPinplusFront = ivPinplusFront;
    this.tvOverlay = tvOverlay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentPinplusOverlayPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentPinplusOverlayPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only informs layout params, and any attaching
    // happens in the addView below.
    View root = inflater.inflate(R.layout.sumup_fragment_pinplus_overlay_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentPinplusOverlayPageBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // id is assigned before every lookup, so after a break it names the view that failed. The
    // order fixes which one is reported: with iv_pinplus_front and tv_overlay both missing, the
    // message names iv_pinplus_front.
    missingId: {
      id = R.id.container_pinplus_back;
      FrameLayout containerPinplusBack = ViewBindings.findChildViewById(rootView, id);
      if (containerPinplusBack == null) {
        break missingId;
      }

      id = R.id.iv_pinplus_back;
      ImageView ivPinplusBack = ViewBindings.findChildViewById(rootView, id);
      if (ivPinplusBack == null) {
        break missingId;
      }

      id = R.id.iv_pinplus_background;
      ImageView ivPinplusBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivPinplusBackground == null) {
        break missingId;
      }

      id = R.id.iv_pinplus_front;
      ImageView ivPinplusFront = ViewBindings.findChildViewById(rootView, id);
      if (ivPinplusFront == null) {
        break missingId;
      }

      id = R.id.tv_overlay;
      TextView tvOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tvOverlay == null) {
        break missingId;
      }

      // Requires a RelativeLayout root; any other type throws ClassCastException here, after all
      // five lookups have passed.
      return new SumupFragmentPinplusOverlayPageBinding((RelativeLayout) rootView,
          containerPinplusBack, ivPinplusBack, ivPinplusBackground, ivPinplusFront, tvOverlay);
    }
    // Reached only through a break; the numeric id is converted to its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

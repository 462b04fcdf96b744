/*
 * Connects the firmware-update progress layout to three required children under a RelativeLayout
 * root: a CircleProgress, a status LinearLayout and a status ImageView. inflate loads the layout
 * detached, optionally attaches it, and calls bind. bind looks up the children in that order,
 * breaks out of its labeled block on the first null, and throws naming that ID. Only a complete
 * set of children produces a binding, so every public field is non-null.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.CircleProgress;

public final class SumupInstructionFirmwareUpdateProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An app-specific progress view resolved like the platform views; a different type under this ID
   * fails with ClassCastException in bind.
   */
  @NonNull
  public final CircleProgress circleProgress;

  @NonNull
  public final LinearLayout containerStatus;

  @NonNull
  public final ImageView ivStatus;

  /**
   * Private, so instances come only from bind, after all three children have been found.
   */
  private SumupInstructionFirmwareUpdateProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleProgress circleProgress, @NonNull LinearLayout containerStatus,
      @NonNull ImageView ivStatus) {
    this.rootView = rootView;
    this.circleProgress = circleProgress;
    this.containerStatus = containerStatus;
    this.ivStatus = ivStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionFirmwareUpdateProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionFirmwareUpdateProgressBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes inflate return the layout root; attachment, when requested, happens just below.
    View root = inflater.inflate(R.layout.sumup_instruction_firmware_update_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionFirmwareUpdateProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break from any step leaves id holding the ID that
    // failed.
    missingId: {
      // Lookups stop at the first absent view; with iv_status and container_status both missing,
      // only container_status is reported because it comes first.
      id = R.id.circle_progress;
      CircleProgress circleProgress = ViewBindings.findChildViewById(rootView, id);
      if (circleProgress == null) {
        break missingId;
      }

      id = R.id.container_status;
      LinearLayout containerStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerStatus == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a RelativeLayout throws
      // ClassCastException here.
      return new SumupInstructionFirmwareUpdateProgressBinding((RelativeLayout) rootView,
          circleProgress, containerStatus, ivStatus);
    }
    // getResourceName resolves the failed ID to its package:type/name form, and the exception
    // carries it in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

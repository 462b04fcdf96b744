/*
 * Binds the horizontal progress dialog layout: a LinearLayout root, also exposed as contentDialog,
 * holding a ProgressBar and two TextViews for the message and progress text. Each inflate path
 * produces a detached or optionally attached root and hands it to bind, which resolves all three
 * children or throws.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupMaterialProgressDialogHorizontalBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentDialog;

  public final ProgressBar progressBar;

  public final TextView tvMessage;

  public final TextView tvProgress;

  private SumupMaterialProgressDialogHorizontalBinding(LinearLayout rootView,
      LinearLayout contentDialog, ProgressBar progressBar, TextView tvMessage,
      TextView tvProgress) {
    this.rootView = rootView;
    this.contentDialog = contentDialog;
    this.progressBar = progressBar;
    this.tvMessage = tvMessage;
    this.tvProgress = tvProgress;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SumupMaterialProgressDialogHorizontalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SumupMaterialProgressDialogHorizontalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView gives one code path for both
    // flag values; parent still supplies layout params when it is non-null.
    View root = inflater.inflate(R.layout.sumup_material_progress_dialog_horizontal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupMaterialProgressDialogHorizontalBinding bind(View rootView) {
    int id;
    missingId: {
      // Root and contentDialog are the same object; the cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      LinearLayout contentDialog = (LinearLayout) rootView;

      // The three lookups run in the order progress_bar, tv_message, tv_progress, and the first
      // one that returns null is the one named in the exception.
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      return new SumupMaterialProgressDialogHorizontalBinding((LinearLayout) rootView,
          contentDialog, progressBar, tvMessage, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

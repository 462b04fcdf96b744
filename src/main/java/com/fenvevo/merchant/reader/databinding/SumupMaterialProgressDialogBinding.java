/*
 * Binds the progress dialog layout, exposing its LinearLayout root under a second name together
 * with its message TextView.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupMaterialProgressDialogBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout contentDialog;

  public final TextView tvMessage;

  private SumupMaterialProgressDialogBinding(LinearLayout rootView, LinearLayout contentDialog,
      TextView tvMessage) {
    this.rootView = rootView;
    this.contentDialog = contentDialog;
    this.tvMessage = tvMessage;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SumupMaterialProgressDialogBinding inflate(LayoutInflater inflater) {
    // Passing null means no parent is available to turn the root's layout attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  public static SumupMaterialProgressDialogBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating with false, so parent only supplies layout params
    // unless attachToParent is true; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.sumup_material_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupMaterialProgressDialogBinding bind(View rootView) {
    int id;
    missingId: {
      // contentDialog is the root itself cast to LinearLayout, so a root of any other type fails
      // with ClassCastException before any lookup runs.
      LinearLayout contentDialog = (LinearLayout) rootView;

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new SumupMaterialProgressDialogBinding((LinearLayout) rootView, contentDialog,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

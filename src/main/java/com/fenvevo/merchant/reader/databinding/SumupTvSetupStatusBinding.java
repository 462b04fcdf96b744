/*
 * Binds a status-text layout inflated directly into a non-null parent and exposes its tv_status
 * TextView, using the parent as the binding root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupTvSetupStatusBinding implements ViewBinding {
  private final View rootView;

  public final TextView tvStatus;

  private SumupTvSetupStatusBinding(View rootView, TextView tvStatus) {
    this.rootView = rootView;
    this.tvStatus = tvStatus;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SumupTvSetupStatusBinding bind(View rootView) {
    int id;
    missingId: {
      // If tv_status is not under rootView, bind throws a NullPointerException carrying the id's
      // resource name.
      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      return new SumupTvSetupStatusBinding(rootView, tvStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SumupTvSetupStatusBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Unlike the three-argument inflate used by other bindings, this call always attaches to
    // parent and returns parent, which is then passed to bind.
    inflater.inflate(R.layout.sumup_tv_setup_status, parent);
    return bind(parent);
  }
}

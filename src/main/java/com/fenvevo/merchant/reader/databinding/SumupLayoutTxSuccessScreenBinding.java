/*
 * Binds the success-screen layout, which is inflated directly into a non-null parent, and exposes
 * its overlay RelativeLayout and share LinearLayout. inflate adds the views to the parent, then
 * bind looks both up under it and wraps them with the parent as root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupLayoutTxSuccessScreenBinding implements ViewBinding {
  private final View rootView;

  public final RelativeLayout layoutSuccessOverlay;

  public final LinearLayout share;

  private SumupLayoutTxSuccessScreenBinding(View rootView,
      RelativeLayout layoutSuccessOverlay, LinearLayout share) {
    this.rootView = rootView;
    this.layoutSuccessOverlay = layoutSuccessOverlay;
    this.share = share;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SumupLayoutTxSuccessScreenBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.layout_success_overlay;
      RelativeLayout layoutSuccessOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutSuccessOverlay == null) {
        break missingId;
      }

      // Reassigning id before this lookup makes a missing share view be reported by its own
      // resource name rather than the overlay's.
      id = R.id.share;
      LinearLayout share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      return new SumupLayoutTxSuccessScreenBinding(rootView, layoutSuccessOverlay, share);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SumupLayoutTxSuccessScreenBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // A null parent is rejected because the views must be attached somewhere and bind needs a
    // container to search.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sumup_layout_tx_success_screen, parent);
    return bind(parent);
  }
}

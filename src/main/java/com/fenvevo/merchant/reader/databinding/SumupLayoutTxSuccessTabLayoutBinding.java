/*
 * Binds a tab-strip layout inflated straight into a non-null parent and exposes its
 * SumUpTabLayout; getRoot returns the caller's container.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpTabLayout;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutTxSuccessTabLayoutBinding implements ViewBinding {
  private final View rootView;

  public final SumUpTabLayout tabLayout;

  private SumupLayoutTxSuccessTabLayoutBinding(View rootView, SumUpTabLayout tabLayout) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SumupLayoutTxSuccessTabLayoutBinding bind(View rootView) {
    int id;
    missingId: {
      // Only one view is required; if no view under rootView carries tab_layout, bind throws a
      // NullPointerException naming that id instead of returning null.
      id = R.id.tab_layout;
      SumUpTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      return new SumupLayoutTxSuccessTabLayoutBinding(rootView, tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SumupLayoutTxSuccessTabLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Inflating with a parent attaches the layout's views to it immediately, so they are already
    // in the hierarchy when bind searches parent.
    inflater.inflate(R.layout.sumup_layout_tx_success_tab_layout, parent);
    return bind(parent);
  }
}

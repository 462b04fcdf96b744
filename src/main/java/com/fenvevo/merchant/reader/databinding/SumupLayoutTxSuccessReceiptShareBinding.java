/*
 * Binds a layout that is inflated directly into a caller-supplied parent and exposes its one
 * ViewPager, with the parent acting as the binding root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fenvevo.merchant.reader.R;

public final class SumupLayoutTxSuccessReceiptShareBinding implements ViewBinding {
  private final View rootView;

  public final ViewPager viewPager;

  private SumupLayoutTxSuccessReceiptShareBinding(View rootView, ViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SumupLayoutTxSuccessReceiptShareBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so when a lookup fails and control breaks out of this block,
    // the exception below names the missing view rather than a generic error.
    missingId: {
      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new SumupLayoutTxSuccessReceiptShareBinding(rootView, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SumupLayoutTxSuccessReceiptShareBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches the new views to parent and returns parent, so bind searches
    // the parent itself.
    inflater.inflate(R.layout.sumup_layout_tx_success_receipt_share, parent);
    return bind(parent);
  }
}

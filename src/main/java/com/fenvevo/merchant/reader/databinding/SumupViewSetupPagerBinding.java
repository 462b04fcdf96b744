/*
 * Binds a setup pager layout inflated straight into a non-null parent, exposing a ViewPager and a
 * PagerContainer, with the parent as the binding root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.PagerContainer;

public final class SumupViewSetupPagerBinding implements ViewBinding {
  private final View rootView;

  public final ViewPager pager;

  public final PagerContainer pagerContainer;

  private SumupViewSetupPagerBinding(View rootView, ViewPager pager,
      PagerContainer pagerContainer) {
    this.rootView = rootView;
    this.pager = pager;
    this.pagerContainer = pagerContainer;
  }

  @Override
  public View getRoot() {
    return rootView;
  }

  public static SumupViewSetupPagerBinding bind(View rootView) {
    int id;
    missingId: {
      // pager is looked up before pager_container; id is updated before each lookup so a failure
      // names the view that was not found.
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pager_container;
      PagerContainer pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      // The binding's root is rootView itself, not either of the two views found under it.
      return new SumupViewSetupPagerBinding(rootView, pager, pagerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public static SumupViewSetupPagerBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // parent is required because the views are added to it during inflation and it then becomes
    // the root passed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sumup_view_setup_pager, parent);
    return bind(parent);
  }
}

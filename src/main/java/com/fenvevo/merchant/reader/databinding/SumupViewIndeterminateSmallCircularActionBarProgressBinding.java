/*
 * Wraps a layout with no named children, so the LinearLayout root is the only view the binding
 * holds.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class SumupViewIndeterminateSmallCircularActionBarProgressBinding implements
    ViewBinding {
  private final LinearLayout rootView;

  private SumupViewIndeterminateSmallCircularActionBarProgressBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SumupViewIndeterminateSmallCircularActionBarProgressBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SumupViewIndeterminateSmallCircularActionBarProgressBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_view_indeterminate_small_circular_action_bar_progress, parent, false);
    if (attachToParent) {
      // When attachToParent is true the root is added to parent, which must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupViewIndeterminateSmallCircularActionBarProgressBinding bind(View rootView) {
    // With no child lookup, nothing else would reject a null rootView, since casting null
    // succeeds; this check keeps getRoot from ever returning null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LinearLayout fails here with ClassCastException.
    return new SumupViewIndeterminateSmallCircularActionBarProgressBinding((LinearLayout) rootView);
  }
}

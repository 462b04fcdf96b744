/*
 * Wraps a layout whose only view is its ProgressBar root, so there are no children to look up and
 * getRoot() returns the ProgressBar itself. inflate() creates the view, adds it to the parent only
 * when attachToParent is true, and passes it to bind().
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class PaginationLoadingViewHolderBinding implements ViewBinding {
  @NonNull
  private final ProgressBar rootView;

  private PaginationLoadingViewHolderBinding(@NonNull ProgressBar rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return rootView;
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pagination_loading_view_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaginationLoadingViewHolderBinding bind(@NonNull View rootView) {
    // This is the only check bind() makes. Casting null would succeed and store a null root, while
    // a root that is not a ProgressBar fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PaginationLoadingViewHolderBinding((ProgressBar) rootView);
  }
}

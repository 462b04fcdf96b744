/*
 * Wraps a layout that consists of a single ImageView. bind does no child lookups and uses the root
 * itself as indeterminateProgress, so that field and getRoot return the same object. inflate loads
 * the layout detached, optionally attaches it to a parent, then calls bind.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class SumupIndeterminateCircularProgressBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * The same object as the root; there is no separate child view.
   */
  @NonNull
  public final ImageView indeterminateProgress;

  private SumupIndeterminateCircularProgressBinding(@NonNull ImageView rootView,
      @NonNull ImageView indeterminateProgress) {
    this.rootView = rootView;
    this.indeterminateProgress = indeterminateProgress;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupIndeterminateCircularProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupIndeterminateCircularProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_indeterminate_circular_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupIndeterminateCircularProgressBinding bind(@NonNull View rootView) {
    // Runs despite the @NonNull annotation, which the runtime does not enforce; a null root fails
    // here with the message rootView before either cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an ImageView, which happens before the
    // constructor runs.
    ImageView indeterminateProgress = (ImageView) rootView;

    return new SumupIndeterminateCircularProgressBinding((ImageView) rootView,
             indeterminateProgress);
  }
}

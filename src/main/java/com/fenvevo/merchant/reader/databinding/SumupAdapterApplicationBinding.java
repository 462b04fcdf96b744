/*
 * Binds a layout whose root is a single TextView, exposed both through getRoot and as
 * applicationName. bind does no id lookup: it rejects null and casts the view, so a root of any
 * other type throws ClassCastException.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.merchant.reader.R;

public final class SumupAdapterApplicationBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView, since bind uses the root itself for this field.
   */
  @NonNull
  public final TextView applicationName;

  private SumupAdapterApplicationBinding(@NonNull TextView rootView,
      @NonNull TextView applicationName) {
    this.rootView = rootView;
    this.applicationName = applicationName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupAdapterApplicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupAdapterApplicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the TextView itself rather than parent.
    View root = inflater.inflate(R.layout.sumup_adapter_application, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupAdapterApplicationBinding bind(@NonNull View rootView) {
    // Without a lookup, nothing else here would reject null, because casting null succeeds in Java
    // and would produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view, so no child search is needed.
    TextView applicationName = (TextView) rootView;

    return new SumupAdapterApplicationBinding((TextView) rootView, applicationName);
  }
}

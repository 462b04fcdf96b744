/*
 * Inflates the sumup_radio_item layout, whose root is itself a SumUpRadioButtonItem, and wraps
 * that root in a binding. Both inflate overloads lead to bind, which rejects null and casts the
 * root without any child lookups, so one view object sits behind two fields.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpRadioButtonItem;

public final class SumupRadioItemBinding implements ViewBinding {
  @NonNull
  private final SumUpRadioButtonItem rootView;

  /**
   * Same object as rootView, since bind passes the single cast root for both arguments.
   */
  @NonNull
  public final SumUpRadioButtonItem radioButtonsViewGroup;

  private SumupRadioItemBinding(@NonNull SumUpRadioButtonItem rootView,
      @NonNull SumUpRadioButtonItem radioButtonsViewGroup) {
    this.rootView = rootView;
    this.radioButtonsViewGroup = radioButtonsViewGroup;
  }

  @Override
  @NonNull
  public SumUpRadioButtonItem getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupRadioItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupRadioItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout params without adding the view;
    // attaching is done by hand next, so passing true requires a non-null parent.
    View root = inflater.inflate(R.layout.sumup_radio_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupRadioItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a SumUpRadioButtonItem.
    SumUpRadioButtonItem radioButtonsViewGroup = (SumUpRadioButtonItem) rootView;

    return new SumupRadioItemBinding((SumUpRadioButtonItem) rootView, radioButtonsViewGroup
    );
  }
}

/*
 * Binds a layout that holds a single RadioGroup, inflated directly into a caller-supplied parent
 * that then serves as the binding's root. inflate rejects a null parent, attaches
 * R.layout.sumup_radio_group to it and binds the parent. bind throws a NullPointerException naming
 * radio_buttons_view_group if that view is absent.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

public final class SumupRadioGroupBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RadioGroup radioButtonsViewGroup;

  private SumupRadioGroupBinding(@NonNull View rootView,
      @NonNull RadioGroup radioButtonsViewGroup) {
    this.rootView = rootView;
    this.radioButtonsViewGroup = radioButtonsViewGroup;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupRadioGroupBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is refused up front with the message "parent", before any inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sumup_radio_group, parent);
    // The parent is bound, so the RadioGroup is found among its children. An earlier child with
    // the same id would be matched first.
    return bind(parent);
  }

  @NonNull
  public static SumupRadioGroupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.radio_buttons_view_group;
      RadioGroup radioButtonsViewGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonsViewGroup == null) {
        break missingId;
      }

      return new SumupRadioGroupBinding(rootView, radioButtonsViewGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

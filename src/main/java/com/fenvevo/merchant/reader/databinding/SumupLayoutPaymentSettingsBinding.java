/*
 * Binds the payment settings layout to typed references: a list of payment types, two linear
 * containers and a material switch. inflate puts the layout straight into the caller's parent and
 * then binds that parent, so the parent itself is the root that getRoot returns. bind looks up the
 * four children one by one and fails fast with a NullPointerException naming the first id it
 * cannot find.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutPaymentSettingsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ListView listPaymentTypes;

  @NonNull
  public final LinearLayout readerPaymentContainer;

  @NonNull
  public final SwitchMaterial readerPaymentToggle;

  @NonNull
  public final LinearLayout readerToggleContainer;

  /**
   * Private, so every instance comes from bind after all four views were found, and none of the
   * public fields is ever null.
   */
  private SumupLayoutPaymentSettingsBinding(@NonNull View rootView,
      @NonNull ListView listPaymentTypes, @NonNull LinearLayout readerPaymentContainer,
      @NonNull SwitchMaterial readerPaymentToggle, @NonNull LinearLayout readerToggleContainer) {
    this.rootView = rootView;
    this.listPaymentTypes = listPaymentTypes;
    this.readerPaymentContainer = readerPaymentContainer;
    this.readerPaymentToggle = readerPaymentToggle;
    this.readerToggleContainer = readerToggleContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupLayoutPaymentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The NonNull annotation is not enforced at run time, so this guard turns a null parent into
    // an immediate error instead of a layout with nowhere to attach.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind searches
    // parent and getRoot() is the caller's own view group.
    inflater.inflate(R.layout.sumup_layout_payment_settings, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupLayoutPaymentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out of
    // this block, id still names that view; e.g. if the toggle is absent, the message ends with
    // the package-qualified name of reader_payment_toggle.
    missingId: {
      id = R.id.list_payment_types;
      ListView listPaymentTypes = ViewBindings.findChildViewById(rootView, id);
      if (listPaymentTypes == null) {
        break missingId;
      }

      id = R.id.reader_payment_container;
      LinearLayout readerPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerPaymentContainer == null) {
        break missingId;
      }

      id = R.id.reader_payment_toggle;
      SwitchMaterial readerPaymentToggle = ViewBindings.findChildViewById(rootView, id);
      if (readerPaymentToggle == null) {
        break missingId;
      }

      id = R.id.reader_toggle_container;
      LinearLayout readerToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerToggleContainer == null) {
        break missingId;
      }

      return new SumupLayoutPaymentSettingsBinding((View) rootView, listPaymentTypes,
          readerPaymentContainer, readerPaymentToggle, readerToggleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

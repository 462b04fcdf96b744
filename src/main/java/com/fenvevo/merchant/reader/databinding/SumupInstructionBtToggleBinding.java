/*
 * Connects the Bluetooth toggle instruction layout to a required button and a required TextView
 * under a LinearLayout root. inflate loads the layout detached, adds it to the parent when asked,
 * and passes the root to bind. bind looks up the button and then the text view, throwing a
 * NullPointerException that names the first missing ID. When both are found, it casts the root and
 * constructs the binding.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

public final class SumupInstructionBtToggleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the design library's button class; a view of another class under this ID fails with
   * ClassCastException when bind assigns it.
   */
  @NonNull
  public final SumUpButton btnToggleBt;

  @NonNull
  public final TextView tvOptionalSupport;

  private SumupInstructionBtToggleBinding(@NonNull LinearLayout rootView,
      @NonNull SumUpButton btnToggleBt, @NonNull TextView tvOptionalSupport) {
    this.rootView = rootView;
    this.btnToggleBt = btnToggleBt;
    this.tvOptionalSupport = tvOptionalSupport;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionBtToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionBtToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself; the optional parent only supplies layout params here.
    View root = inflater.inflate(R.layout.sumup_instruction_bt_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionBtToggleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups share one exit: any null result breaks out and the failure code reads the id left
    // behind.
    missingId: {
      // btn_toggle_bt is checked first, so it is the ID reported when both views are absent.
      id = R.id.btn_toggle_bt;
      SumUpButton btnToggleBt = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleBt == null) {
        break missingId;
      }

      id = R.id.tv_optional_support;
      TextView tvOptionalSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionalSupport == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws after both lookups have
      // already succeeded.
      return new SumupInstructionBtToggleBinding((LinearLayout) rootView, btnToggleBt,
          tvOptionalSupport);
    }
    // Converts the numeric ID to its package:type/name form so the exception message identifies
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the Bluetooth setup-instructions layout, which holds a single included sub-layout under
 * the id bluetooth_setup_layout. bind locates the root of that include and binds it through its
 * own binding class, and the result is exposed as bluetoothSetupLayout. A missing include makes
 * bind throw with the include's resource name.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentBluetoothSetupInstructionsBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the included sub-layout; the views inside the include are reached through it.
   */
  @NonNull
  public final SumupLayoutBluetoothHelpInstructionsBinding bluetoothSetupLayout;

  private SumupFragmentBluetoothSetupInstructionsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull SumupLayoutBluetoothHelpInstructionsBinding bluetoothSetupLayout) {
    this.rootView = rootView;
    this.bluetoothSetupLayout = bluetoothSetupLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentBluetoothSetupInstructionsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentBluetoothSetupInstructionsBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_fragment_bluetooth_setup_instructions, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentBluetoothSetupInstructionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.bluetooth_setup_layout;
      // Looked up as a plain View, since typing the inner views is left to the nested binding.
      View bluetoothSetupLayout = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothSetupLayout == null) {
        break missingId;
      }
      // Any failure inside the nested bind is not caught here, so it reaches the caller as thrown,
      // not as this method's missing-id exception.
      SumupLayoutBluetoothHelpInstructionsBinding binding_bluetoothSetupLayout = SumupLayoutBluetoothHelpInstructionsBinding.bind(bluetoothSetupLayout);

      // The root must be a ConstraintLayout, or this cast throws a ClassCastException.
      return new SumupFragmentBluetoothSetupInstructionsBinding((ConstraintLayout) rootView,
          binding_bluetoothSetupLayout);
    }
    // The only id that can reach this line is bluetooth_setup_layout, turned into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

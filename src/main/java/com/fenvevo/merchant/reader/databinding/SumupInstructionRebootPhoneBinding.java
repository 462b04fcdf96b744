/*
 * Binds a reboot instructions layout whose only bound child is an optional header image. bind
 * never throws for a missing view: it looks up the header by id, stores null when it is absent,
 * and accepts a root of any View type. The inflate overloads inflate the layout and pass its root
 * to bind.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupInstructionRebootPhoneBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final ImageView ivHeader;

  private SumupInstructionRebootPhoneBinding(@NonNull View rootView, @Nullable ImageView ivHeader) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionRebootPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionRebootPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root, not parent, is returned; a true attachToParent then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sumup_instruction_reboot_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionRebootPhoneBinding bind(@NonNull View rootView) {
    // The header image is optional.
    ImageView ivHeader = ViewBindings.findChildViewById(rootView, R.id.iv_header);
    return new SumupInstructionRebootPhoneBinding(rootView, ivHeader);
  }
}

/*
 * Connects a help-content layout to four required TextViews under a LinearLayout root. inflate
 * loads the layout detached, attaches it to the parent only when attachToParent is true, and
 * passes the root to bind. bind looks up the four views in a fixed order, leaves the labeled block
 * on the first one missing, and throws with that view's resource name. Only when all are present
 * does it cast the root and call the private constructor. After construction, every public field
 * is non-null and final.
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

import com.fenvevo.merchant.reader.R;

public final class SumupInstructionBtMoreHelpContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvContactSupport;

  @NonNull
  public final TextView tvRebootPhone;

  @NonNull
  public final TextView tvReplaceBatteries;

  @NonNull
  public final TextView tvResetReader;

  /**
   * Private, so bind is the only source of instances and all five references have already been
   * checked for null.
   */
  private SumupInstructionBtMoreHelpContentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvContactSupport, @NonNull TextView tvRebootPhone,
      @NonNull TextView tvReplaceBatteries, @NonNull TextView tvResetReader) {
    this.rootView = rootView;
    this.tvContactSupport = tvContactSupport;
    this.tvRebootPhone = tvRebootPhone;
    this.tvReplaceBatteries = tvReplaceBatteries;
    this.tvResetReader = tvResetReader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionBtMoreHelpContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionBtMoreHelpContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root rather than the parent; the parent still
    // shapes the root's layout params.
    View root = inflater.inflate(R.layout.sumup_instruction_bt_more_help_content, parent, false);
    if (attachToParent) {
      // Adds the root as the parent's last child, only when the caller asks for attachment.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionBtMoreHelpContentBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, on failure, it holds exactly the ID that was not found.
    int id;
    missingId: {
      // Order matters only for reporting: with tv_reboot_phone and tv_reset_reader both missing,
      // the message names tv_reboot_phone, the earlier of the two.
      id = R.id.tv_contact_support;
      TextView tvContactSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvContactSupport == null) {
        break missingId;
      }

      id = R.id.tv_reboot_phone;
      TextView tvRebootPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRebootPhone == null) {
        break missingId;
      }

      id = R.id.tv_replace_batteries;
      TextView tvReplaceBatteries = ViewBindings.findChildViewById(rootView, id);
      if (tvReplaceBatteries == null) {
        break missingId;
      }

      id = R.id.tv_reset_reader;
      TextView tvResetReader = ViewBindings.findChildViewById(rootView, id);
      if (tvResetReader == null) {
        break missingId;
      }

      // The root is cast only after all four lookups pass; a non-LinearLayout root throws
      // ClassCastException instead of the missing-view error.
      return new SumupInstructionBtMoreHelpContentBinding((LinearLayout) rootView, tvContactSupport,
          tvRebootPhone, tvReplaceBatteries, tvResetReader);
    }
    // Reached only by a break from the block above; the normal path returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

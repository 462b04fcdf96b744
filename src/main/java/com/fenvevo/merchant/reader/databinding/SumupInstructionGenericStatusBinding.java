/*
 * Binds a status layout whose RelativeLayout root holds a LinearLayout container and an ImageView.
 * Both inflate overloads inflate the layout and pass its root to bind, which looks up the two
 * children by id and throws if either is absent, so a returned instance always has non-null views.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupInstructionGenericStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerStatus;

  @NonNull
  public final ImageView ivStatus;

  private SumupInstructionGenericStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerStatus, @NonNull ImageView ivStatus) {
    this.rootView = rootView;
    this.containerStatus = containerStatus;
    this.ivStatus = ivStatus;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionGenericStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionGenericStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout params from parent while
    // still returning the inflated root rather than parent; attaching is done by hand below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.sumup_instruction_generic_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionGenericStatusBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.container_status;
      LinearLayout containerStatus = ViewBindings.findChildViewById(rootView, id);
      if (containerStatus == null) {
        break missingId;
      }

      id = R.id.iv_status;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new SumupInstructionGenericStatusBinding((RelativeLayout) rootView, containerStatus,
          ivStatus);
    }
    // Resolves the id recorded before the failed lookup, for example the container id when that
    // view is absent, into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

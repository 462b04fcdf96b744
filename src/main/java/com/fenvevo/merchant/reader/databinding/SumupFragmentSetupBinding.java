/*
 * Holds typed references to the setup layout: two required LinearLayout containers and two
 * optional guidelines. Both inflate overloads build R.layout.sumup_fragment_setup and pass it to
 * bind. bind throws if either container is absent and stores the guidelines as found, possibly
 * null.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentSetupBinding implements ViewBinding {
  /**
   * Typed as plain View, so unlike the other bindings no cast is made and any root type is
   * accepted; getRoot returns it as View.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout containerButtons;

  @NonNull
  public final LinearLayout containerInstructions;

  /**
   * May be null, since bind stores the lookup result unchecked; callers must test both guideline
   * fields before use.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  private SumupFragmentSetupBinding(@NonNull View rootView, @NonNull LinearLayout containerButtons,
      @NonNull LinearLayout containerInstructions, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight) {
    this.rootView = rootView;
    this.containerButtons = containerButtons;
    this.containerInstructions = containerInstructions;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root rather than parent, while
    // parent still supplies layout params; attaching follows separately.
    View root = inflater.inflate(R.layout.sumup_fragment_setup, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentSetupBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set; guidelines are optional.
    int id;
    // container_buttons is checked before container_instructions, so if both are missing only
    // container_buttons is reported.
    missingId: {
      id = R.id.container_buttons;
      LinearLayout containerButtons = ViewBindings.findChildViewById(rootView, id);
      if (containerButtons == null) {
        break missingId;
      }

      id = R.id.container_instructions;
      LinearLayout containerInstructions = ViewBindings.findChildViewById(rootView, id);
      if (containerInstructions == null) {
        break missingId;
      }

      // The id is passed directly instead of being assigned to id, because guideline lookups never
      // break out and id must keep the last required id.
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_left);

      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, R.id.guideline_right);

      return new SumupFragmentSetupBinding(rootView, containerButtons, containerInstructions,
          guidelineLeft, guidelineRight);
    }
    // Reached only after a break; getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

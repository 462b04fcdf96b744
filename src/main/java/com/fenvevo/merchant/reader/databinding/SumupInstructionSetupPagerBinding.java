/*
 * Binds a setup layout whose RelativeLayout root holds a LinearLayout of steps and a custom
 * SetupPagerView. The inflate overloads inflate the layout and pass its root to bind. bind looks
 * up the steps container and then the pager, and throws a NullPointerException naming the first
 * one that is absent, so a returned instance always has both views.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.SetupPagerView;

public final class SumupInstructionSetupPagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerSteps;

  @NonNull
  public final SetupPagerView setupPager;

  private SumupInstructionSetupPagerBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerSteps, @NonNull SetupPagerView setupPager) {
    this.rootView = rootView;
    this.containerSteps = containerSteps;
    this.setupPager = setupPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionSetupPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionSetupPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so bind receives the inflated root; attaching
    // with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.sumup_instruction_setup_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionSetupPagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.container_steps;
      LinearLayout containerSteps = ViewBindings.findChildViewById(rootView, id);
      if (containerSteps == null) {
        break missingId;
      }

      id = R.id.setup_pager;
      // The lookup is typed by the assignment, so a view under this id that is not a
      // SetupPagerView fails with ClassCastException instead of counting as missing.
      SetupPagerView setupPager = ViewBindings.findChildViewById(rootView, id);
      if (setupPager == null) {
        break missingId;
      }

      // Requires the layout root to be a RelativeLayout.
      return new SumupInstructionSetupPagerBinding((RelativeLayout) rootView, containerSteps,
          setupPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Connects the reader-reset instruction layout to its two required children: a LinearLayout of
 * dots and a ParallaxViewPager. inflate loads the layout without attaching it, optionally adds it
 * to a parent, and hands the root to bind. bind looks up each child by ID in order and throws on
 * the first one missing. Only after both lookups succeed does it cast the root to RelativeLayout
 * and build the binding.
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
import com.fenvevo.merchant.reader.ui.ParallaxViewPager;

public final class SumupInstructionAirReaderResetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout containerDots;

  /**
   * An app-specific pager type; a view of another type under this ID fails with a
   * ClassCastException at assignment in bind.
   */
  @NonNull
  public final ParallaxViewPager pager;

  private SumupInstructionAirReaderResetBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout containerDots, @NonNull ParallaxViewPager pager) {
    this.rootView = rootView;
    this.containerDots = containerDots;
    this.pager = pager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionAirReaderResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionAirReaderResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout root itself, so the returned binding always wraps that root whether
    // or not it is attached below.
    View root = inflater.inflate(R.layout.sumup_instruction_air_reader_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionAirReaderResetBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block, and the code below reports the id value it was
    // left holding.
    missingId: {
      // If both children are absent, only container_dots is reported, because it is looked up
      // first.
      id = R.id.container_dots;
      LinearLayout containerDots = ViewBindings.findChildViewById(rootView, id);
      if (containerDots == null) {
        break missingId;
      }

      id = R.id.pager;
      ParallaxViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException here, after
      // both child lookups succeed.
      return new SumupInstructionAirReaderResetBinding((RelativeLayout) rootView, containerDots,
          pager);
    }
    // getResourceName gives the package:type/name form of the missing ID, so the message
    // identifies the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the onboarding pagination screen: a LinearLayout holding a toolbar, a ViewPager, a
 * pagination indicator, and next and previous buttons of the library's own button types. inflate
 * builds the tree from R.layout.sumup_onboarding_pagination and hands it to bind. bind finds all
 * five children by id, in field order, before the private constructor stores them. Any absent
 * child stops binding with a NullPointerException that names its id.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpCarouselPagination;
import com.fenvevo.designlib.circuitui.components.SumUpImageButton;

public final class SumupOnboardingPaginationBinding implements ViewBinding {
  /**
   * The LinearLayout returned by getRoot. Unlike the other fields it has no id lookup, only the
   * cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SumUpButton btnNext;

  @NonNull
  public final SumUpImageButton btnPrevious;

  @NonNull
  public final SumUpCarouselPagination indicator;

  @NonNull
  public final ViewPager onboardingPager;

  @NonNull
  public final Toolbar toolbar;

  private SumupOnboardingPaginationBinding(@NonNull LinearLayout rootView,
      @NonNull SumUpButton btnNext, @NonNull SumUpImageButton btnPrevious,
      @NonNull SumUpCarouselPagination indicator, @NonNull ViewPager onboardingPager,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.btnPrevious = btnPrevious;
    this.indicator = indicator;
    this.onboardingPager = onboardingPager;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupOnboardingPaginationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating detached: there is no parent and nothing is added, so the caller
    // attaches getRoot() later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupOnboardingPaginationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root receives LayoutParams from it. Attaching happens
    // separately through addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.sumup_onboarding_pagination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupOnboardingPaginationBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run btn_next, btn_previous, indicator, onboarding_pager, toolbar. The first null
    // breaks out with id set to that entry, so only one missing view is reported even if several
    // are absent.
    missingId: {
      id = R.id.btn_next;
      // findChildViewById returns the view cast to the declared variable type. A view whose id
      // matches but whose class differs therefore throws ClassCastException at this assignment,
      // not the missing-view error.
      SumUpButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_previous;
      SumUpImageButton btnPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPrevious == null) {
        break missingId;
      }

      id = R.id.indicator;
      SumUpCarouselPagination indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.onboarding_pager;
      ViewPager onboardingPager = ViewBindings.findChildViewById(rootView, id);
      if (onboardingPager == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast expects the layout's top element to be a LinearLayout. Any other root type
      // fails here with ClassCastException.
      return new SumupOnboardingPaginationBinding((LinearLayout) rootView, btnNext, btnPrevious,
          indicator, onboardingPager, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

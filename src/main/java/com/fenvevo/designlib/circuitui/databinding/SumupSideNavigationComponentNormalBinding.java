/*
 * Binds the sumup_side_navigation_component_normal layout with the same fields and lookup sequence
 * as SumupSideNavigationComponentIconsOnlyBinding. Its ConstraintLayout root is stored as both
 * rootView and sideNav. Both inflate overloads inflate detached, attach on request, then call
 * bind. bind requires all five children to be found below the root, and the first missing id stops
 * the checks and is named in the thrown NullPointerException.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpContextualNavigation;

public final class SumupSideNavigationComponentNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not looked up: bind assigns the cast root here, so it is the same instance getRoot returns.
   */
  @NonNull
  public final ConstraintLayout sideNav;

  @NonNull
  public final AppCompatImageButton sideNavBottomIcon;

  @NonNull
  public final ImageView sideNavChevron;

  @NonNull
  public final SumUpContextualNavigation sideNavContextualNavigation;

  @NonNull
  public final ImageView sideNavTopIcon;

  @NonNull
  public final LinearLayout sideNavTopView;

  private SumupSideNavigationComponentNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout sideNav, @NonNull AppCompatImageButton sideNavBottomIcon,
      @NonNull ImageView sideNavChevron,
      @NonNull SumUpContextualNavigation sideNavContextualNavigation,
      @NonNull ImageView sideNavTopIcon, @NonNull LinearLayout sideNavTopView) {
    this.rootView = rootView;
    this.sideNav = sideNav;
    this.sideNavBottomIcon = sideNavBottomIcon;
    this.sideNavChevron = sideNavChevron;
    this.sideNavContextualNavigation = sideNavContextualNavigation;
    this.sideNavTopIcon = sideNavTopIcon;
    this.sideNavTopView = sideNavTopView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupSideNavigationComponentNormalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupSideNavigationComponentNormalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false keeps its layout params while leaving the view
    // detached; addView runs only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.sumup_side_navigation_component_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupSideNavigationComponentNormalBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // Casting first means a wrong root type fails with ClassCastException before any id is
      // checked.
      ConstraintLayout sideNav = (ConstraintLayout) rootView;

      // Order is bottom icon, chevron, contextual navigation, top icon, top view; with only
      // side_nav_top_icon absent, the first three pass and the error names side_nav_top_icon.
      id = R.id.side_nav_bottom_icon;
      AppCompatImageButton sideNavBottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (sideNavBottomIcon == null) {
        break missingId;
      }

      id = R.id.side_nav_chevron;
      ImageView sideNavChevron = ViewBindings.findChildViewById(rootView, id);
      if (sideNavChevron == null) {
        break missingId;
      }

      id = R.id.side_nav_contextual_navigation;
      // Like every lookup here, a found view of a different class fails on this assignment with
      // ClassCastException rather than being treated as missing.
      SumUpContextualNavigation sideNavContextualNavigation = ViewBindings.findChildViewById(rootView, id);
      if (sideNavContextualNavigation == null) {
        break missingId;
      }

      id = R.id.side_nav_top_icon;
      ImageView sideNavTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (sideNavTopIcon == null) {
        break missingId;
      }

      id = R.id.side_nav_top_view;
      LinearLayout sideNavTopView = ViewBindings.findChildViewById(rootView, id);
      if (sideNavTopView == null) {
        break missingId;
      }

      return new SumupSideNavigationComponentNormalBinding((ConstraintLayout) rootView, sideNav,
          sideNavBottomIcon, sideNavChevron, sideNavContextualNavigation, sideNavTopIcon,
          sideNavTopView);
    }
    // Runs only after a break, so id names exactly the lookup that returned null; the resource
    // name gives the readable form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

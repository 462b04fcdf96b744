/*
 * Binds a one-line navigation list row on a ConstraintLayout root: an icon, a title, a label, a
 * status pill, a chevron, a divider and a constraint barrier. inflate builds the row from
 * R.layout.sumup_one_line_navigation_list_item. bind resolves all seven children by id, in field
 * order, and the first absent one stops binding with a NullPointerException that names it. The
 * views are fetched once here, so callers read the fields instead of searching the tree again.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpStatusPill;

public final class SumupOneLineNavigationListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier is a ConstraintLayout layout helper rather than visible content, yet bind still treats
   * it as required.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageView chevronIcon;

  /**
   * Typed as plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final SumUpStatusPill statusPill;

  /**
   * Private, and called only after all seven lookups in bind have returned non-null views.
   */
  private SumupOneLineNavigationListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull AppCompatImageView chevronIcon, @NonNull View divider,
      @NonNull AppCompatImageView itemIcon, @NonNull TextView itemLabel,
      @NonNull TextView itemTitle, @NonNull SumUpStatusPill statusPill) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.chevronIcon = chevronIcon;
    this.divider = divider;
    this.itemIcon = itemIcon;
    this.itemLabel = itemLabel;
    this.itemTitle = itemTitle;
    this.statusPill = statusPill;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupOneLineNavigationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to add getRoot() and supply
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupOneLineNavigationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the row take LayoutParams from the parent
    // without being added to it. The view is added only when attachToParent is true, and then
    // parent must be non-null.
    View root = inflater.inflate(R.layout.sumup_one_line_navigation_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupOneLineNavigationListItemBinding bind(@NonNull View rootView) {
    int id;
    // All seven lookups share one exit. The first null leaves the block with id still set. For
    // example, a row whose status_pill is absent reports that id after the other six were found.
    missingId: {
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.chevron_icon;
      AppCompatImageView chevronIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronIcon == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_icon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_label;
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.status_pill;
      // A view with this id but of a class other than SumUpStatusPill throws ClassCastException at
      // this assignment, not the missing-view error.
      SumUpStatusPill statusPill = ViewBindings.findChildViewById(rootView, id);
      if (statusPill == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A different root type throws ClassCastException.
      return new SumupOneLineNavigationListItemBinding((ConstraintLayout) rootView, barrier,
          chevronIcon, divider, itemIcon, itemLabel, itemTitle, statusPill);
    }
    // Reached only through a break, so id is always the last id searched, the one that returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

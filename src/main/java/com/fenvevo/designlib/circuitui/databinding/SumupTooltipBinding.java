/*
 * Binds the views of the sumup_tooltip layout to typed fields, so callers can reach the title,
 * title icon, description, steps, next and dismiss views without looking each one up again. Both
 * inflate overloads end in bind. bind finds all six children by resource id under the root and
 * builds the binding only when every one is present. Otherwise it throws with the first missing
 * view's id. The root must be a ConstraintLayout, because bind casts it to one.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

public final class SumupTooltipBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot and kept private so the root is only reached
   * through that method.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tooltipDescription;

  @NonNull
  public final AppCompatImageView tooltipDismiss;

  @NonNull
  public final TextView tooltipNext;

  @NonNull
  public final TextView tooltipSteps;

  @NonNull
  public final TextView tooltipTitle;

  @NonNull
  public final AppCompatImageView tooltipTitleIcon;

  /**
   * Private, so instances come only from bind, which has already confirmed that each child view
   * was found.
   */
  private SumupTooltipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tooltipDescription, @NonNull AppCompatImageView tooltipDismiss,
      @NonNull TextView tooltipNext, @NonNull TextView tooltipSteps,
      @NonNull TextView tooltipTitle, @NonNull AppCompatImageView tooltipTitleIcon) {
    this.rootView = rootView;
    this.tooltipDescription = tooltipDescription;
    this.tooltipDismiss = tooltipDismiss;
    this.tooltipNext = tooltipNext;
    this.tooltipSteps = tooltipSteps;
    this.tooltipTitle = tooltipTitle;
    this.tooltipTitleIcon = tooltipTitleIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupTooltipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent layout params and is not attached to
    // anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupTooltipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // the parent, which is the view bind needs. The view is then added by hand when asked. parent
    // must be non-null when attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sumup_tooltip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupTooltipBinding bind(@NonNull View rootView) {
    // Looks up each child in turn; on the first one missing, id names it in the exception.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding that view's id,
    // so the code after the block can report it. Finding all six views returns from inside the
    // block instead.
    missingId: {
      id = R.id.tooltip_description;
      TextView tooltipDescription = ViewBindings.findChildViewById(rootView, id);
      if (tooltipDescription == null) {
        break missingId;
      }

      id = R.id.tooltip_dismiss;
      AppCompatImageView tooltipDismiss = ViewBindings.findChildViewById(rootView, id);
      if (tooltipDismiss == null) {
        break missingId;
      }

      id = R.id.tooltip_next;
      TextView tooltipNext = ViewBindings.findChildViewById(rootView, id);
      if (tooltipNext == null) {
        break missingId;
      }

      id = R.id.tooltip_steps;
      TextView tooltipSteps = ViewBindings.findChildViewById(rootView, id);
      if (tooltipSteps == null) {
        break missingId;
      }

      id = R.id.tooltip_title;
      TextView tooltipTitle = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTitle == null) {
        break missingId;
      }

      id = R.id.tooltip_title_icon;
      AppCompatImageView tooltipTitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (tooltipTitleIcon == null) {
        break missingId;
      }

      // The cast throws a ClassCastException if rootView is not a ConstraintLayout, even when
      // every child was found.
      return new SumupTooltipBinding((ConstraintLayout) rootView, tooltipDescription,
          tooltipDismiss, tooltipNext, tooltipSteps, tooltipTitle, tooltipTitleIcon);
    }
    // getResourceName turns the numeric id into its full resource name (package:id/tooltip_next,
    // for example), so the message names the view that was missing instead of giving a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the notification toast layout. inflate builds the tree from
 * R.layout.sumup_notification_toast, while bind takes a tree that already exists, and bind
 * resolves each required child by id into a final field. The lookups run in a fixed order and stop
 * at the first absent id. That id is reported by its resource name in a NullPointerException. The
 * container field and the root are the same ConstraintLayout, which is taken by cast rather than
 * by lookup.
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

public final class SumupNotificationToastBinding implements ViewBinding {
  /**
   * Outermost view of the layout, exposed only through getRoot. It is the same object as
   * notificationToastContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivNotificationToastDismissIcon;

  @NonNull
  public final AppCompatImageView ivNotificationToastIcon;

  @NonNull
  public final ConstraintLayout notificationToastContainer;

  @NonNull
  public final TextView tvNotificationToastAction;

  @NonNull
  public final TextView tvNotificationToastDescription;

  @NonNull
  public final TextView tvNotificationToastTitle;

  /**
   * Private, so instances come only from bind, which has already found every argument. No argument
   * is checked here.
   */
  private SumupNotificationToastBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivNotificationToastDismissIcon,
      @NonNull AppCompatImageView ivNotificationToastIcon,
      @NonNull ConstraintLayout notificationToastContainer,
      @NonNull TextView tvNotificationToastAction,
      @NonNull TextView tvNotificationToastDescription,
      @NonNull TextView tvNotificationToastTitle) {
    this.rootView = rootView;
    this.ivNotificationToastDismissIcon = ivNotificationToastDismissIcon;
    this.ivNotificationToastIcon = ivNotificationToastIcon;
    this.notificationToastContainer = notificationToastContainer;
    this.tvNotificationToastAction = tvNotificationToastAction;
    this.tvNotificationToastDescription = tvNotificationToastDescription;
    this.tvNotificationToastTitle = tvNotificationToastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupNotificationToastBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent to build LayoutParams from the root's layout_
    // attributes, so whoever adds the view later must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupNotificationToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent still supplies
    // LayoutParams, and then adds the view itself. If attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.sumup_notification_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupNotificationToastBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just searched, so
    // the code after the block knows which view was absent. For example, if both icons are found
    // but the action text is not, id is R.id.tv_notification_toast_action.
    missingId: {
      id = R.id.iv_notification_toast_dismiss_icon;
      AppCompatImageView ivNotificationToastDismissIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationToastDismissIcon == null) {
        break missingId;
      }

      id = R.id.iv_notification_toast_icon;
      AppCompatImageView ivNotificationToastIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationToastIcon == null) {
        break missingId;
      }

      // The container is the root itself. findChildViewById searches the root's children and never
      // matches the root, so a cast is used instead. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout notificationToastContainer = (ConstraintLayout) rootView;

      id = R.id.tv_notification_toast_action;
      TextView tvNotificationToastAction = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationToastAction == null) {
        break missingId;
      }

      id = R.id.tv_notification_toast_description;
      TextView tvNotificationToastDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationToastDescription == null) {
        break missingId;
      }

      id = R.id.tv_notification_toast_title;
      TextView tvNotificationToastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationToastTitle == null) {
        break missingId;
      }

      return new SumupNotificationToastBinding((ConstraintLayout) rootView,
          ivNotificationToastDismissIcon, ivNotificationToastIcon, notificationToastContainer,
          tvNotificationToastAction, tvNotificationToastDescription, tvNotificationToastTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

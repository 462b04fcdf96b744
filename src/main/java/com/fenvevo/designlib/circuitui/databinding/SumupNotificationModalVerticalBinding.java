/*
 * Provides typed fields for the vertical notification modal layout, whose root is a LinearLayout
 * holding a buttons holder, description, image, title and two buttons. inflate builds
 * R.layout.sumup_notification_modal_vertical and forwards the root to bind. bind finds every child
 * by ID and passes them to the private constructor. Binding either succeeds with all six children
 * present or fails with a NullPointerException that names the first ID it could not resolve.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;

public final class SumupNotificationModalVerticalBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout notificationModalButtonsHolder;

  @NonNull
  public final TextView notificationModalDescription;

  @NonNull
  public final ImageView notificationModalImage;

  @NonNull
  public final TextView notificationModalTitle;

  @NonNull
  public final SumUpButton sumupNotificationModalNegativeButton;

  @NonNull
  public final SumUpButton sumupNotificationModalPositiveButton;

  /**
   * Private, so bind's null checks are the only way in and every public field is set.
   */
  private SumupNotificationModalVerticalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout notificationModalButtonsHolder,
      @NonNull TextView notificationModalDescription, @NonNull ImageView notificationModalImage,
      @NonNull TextView notificationModalTitle,
      @NonNull SumUpButton sumupNotificationModalNegativeButton,
      @NonNull SumUpButton sumupNotificationModalPositiveButton) {
    this.rootView = rootView;
    this.notificationModalButtonsHolder = notificationModalButtonsHolder;
    this.notificationModalDescription = notificationModalDescription;
    this.notificationModalImage = notificationModalImage;
    this.notificationModalTitle = notificationModalTitle;
    this.sumupNotificationModalNegativeButton = sumupNotificationModalNegativeButton;
    this.sumupNotificationModalPositiveButton = sumupNotificationModalPositiveButton;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the inflated root has no container layout params.
   */
  @NonNull
  public static SumupNotificationModalVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupNotificationModalVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater, so root is always the layout's own top view.
    // Layout params still come from parent when one is given. If attachToParent is true, parent
    // must be non-null for the addView below.
    View root = inflater.inflate(R.layout.sumup_notification_modal_vertical, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each search, id is set to the ID about to be looked up, so breaking out of the block
   * carries the culprit's ID to the throw. Order matters: with the title and positive button both
   * absent, the title is reported because it is checked first.
   */
  @NonNull
  public static SumupNotificationModalVerticalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.notification_modal_buttons_holder;
      LinearLayout notificationModalButtonsHolder = ViewBindings.findChildViewById(rootView, id);
      if (notificationModalButtonsHolder == null) {
        break missingId;
      }

      id = R.id.notification_modal_description;
      TextView notificationModalDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationModalDescription == null) {
        break missingId;
      }

      id = R.id.notification_modal_image;
      ImageView notificationModalImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationModalImage == null) {
        break missingId;
      }

      id = R.id.notification_modal_title;
      TextView notificationModalTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationModalTitle == null) {
        break missingId;
      }

      id = R.id.sumup_notification_modal_negative_button;
      SumUpButton sumupNotificationModalNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (sumupNotificationModalNegativeButton == null) {
        break missingId;
      }

      id = R.id.sumup_notification_modal_positive_button;
      SumUpButton sumupNotificationModalPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (sumupNotificationModalPositiveButton == null) {
        break missingId;
      }

      // The root is cast only after all lookups succeed; a non-LinearLayout root fails here with a
      // ClassCastException.
      return new SumupNotificationModalVerticalBinding((LinearLayout) rootView,
          notificationModalButtonsHolder, notificationModalDescription, notificationModalImage,
          notificationModalTitle, sumupNotificationModalNegativeButton,
          sumupNotificationModalPositiveButton);
    }
    // Reached only via break. getResourceName yields a name such as one ending in
    // id/notification_modal_description for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

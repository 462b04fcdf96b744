/*
 * Binds the fullscreen notification layout to typed fields. inflate builds the view tree from
 * R.layout.sumup_fullscreen_notification and hands its root to bind. bind looks up the five child
 * views by id and passes them to the private constructor. Every lookup must succeed: the first id
 * that finds nothing stops the chain and is reported in a NullPointerException. Callers reach the
 * views through the public final fields and the root through getRoot.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;

/**
 * A view binding class for the sumup_fullscreen_notification.xml layout file
 */
public final class SumupFullscreenNotificationBinding implements ViewBinding {
  /**
   * Held as a ConstraintLayout because bind casts the given root to that type; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView notificationDescription;

  @NonNull
  public final ImageView notificationImage;

  @NonNull
  public final SumUpButton notificationPrimaryButton;

  @NonNull
  public final SumUpButton notificationTertiaryButton;

  @NonNull
  public final TextView notificationTitle;

  /**
   * Only bind calls this, and only after every lookup has returned a non-null view, so each field
   * is set once and is never null.
   */
  private SumupFullscreenNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView notificationDescription, @NonNull ImageView notificationImage,
      @NonNull SumUpButton notificationPrimaryButton,
      @NonNull SumUpButton notificationTertiaryButton, @NonNull TextView notificationTitle) {
    this.rootView = rootView;
    this.notificationDescription = notificationDescription;
    this.notificationImage = notificationImage;
    this.notificationPrimaryButton = notificationPrimaryButton;
    this.notificationTertiaryButton = notificationTertiaryButton;
    this.notificationTitle = notificationTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false): the root gets no parent layout params and stays
   * detached.
   */
  @NonNull
  public static SumupFullscreenNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFullscreenNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that the call returns the layout's own root. With
    // true, inflate would return parent, and bind would search and cast the wrong view. A non-null
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.sumup_fullscreen_notification, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view that is already inflated, as long as it is this layout's root.
   */
  @NonNull
  public static SumupFullscreenNotificationBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: a failed lookup breaks out to the error path below and skips the constructor
    // call.
    missingId: {
      id = R.id.notification_description;
      TextView notificationDescription = ViewBindings.findChildViewById(rootView, id);
      if (notificationDescription == null) {
        break missingId;
      }

      id = R.id.notification_image;
      ImageView notificationImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationImage == null) {
        break missingId;
      }

      id = R.id.notification_primary_button;
      SumUpButton notificationPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationPrimaryButton == null) {
        break missingId;
      }

      id = R.id.notification_tertiary_button;
      SumUpButton notificationTertiaryButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationTertiaryButton == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed; the cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new SumupFullscreenNotificationBinding((ConstraintLayout) rootView,
          notificationDescription, notificationImage, notificationPrimaryButton,
          notificationTertiaryButton, notificationTitle);
    }
    // id still holds the lookup that failed. For example, if notification_image is absent, the
    // chain stops right after notification_description and the message names notification_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the notification banner layout so callers can reach them
 * without repeated lookups. Either inflate overload builds R.layout.sumup_notification_banner and
 * hands its root to bind. bind looks up each required child by ID, takes the card from the root
 * itself, and stores everything in final fields through the private constructor. Each bind call
 * yields a new object over the given view tree, and no state is shared between instances. A
 * missing child stops binding with a NullPointerException naming the absent ID.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpButton;

public final class SumupNotificationBannerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot, whose return type is
   * narrowed to the card class so callers need no cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Barrier imagesBarrier;

  @NonNull
  public final ConstraintLayout materialCardViewLayout;

  @NonNull
  public final TextView notificationBannerBody;

  @NonNull
  public final SumUpButton notificationBannerCtaButton;

  @NonNull
  public final ImageView notificationBannerDismiss;

  @NonNull
  public final FrameLayout notificationBannerFrameLayout;

  @NonNull
  public final ImageView notificationBannerImage;

  /**
   * Refers to the same object as rootView, because bind takes it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final MaterialCardView notificationBannerMaterialCard;

  @NonNull
  public final TextView notificationBannerTitle;

  /**
   * Private so instances come only from bind, which has already checked every child argument for
   * null.
   */
  private SumupNotificationBannerBinding(@NonNull MaterialCardView rootView,
      @NonNull Barrier imagesBarrier, @NonNull ConstraintLayout materialCardViewLayout,
      @NonNull TextView notificationBannerBody, @NonNull SumUpButton notificationBannerCtaButton,
      @NonNull ImageView notificationBannerDismiss,
      @NonNull FrameLayout notificationBannerFrameLayout, @NonNull ImageView notificationBannerImage,
      @NonNull MaterialCardView notificationBannerMaterialCard,
      @NonNull TextView notificationBannerTitle) {
    this.rootView = rootView;
    this.imagesBarrier = imagesBarrier;
    this.materialCardViewLayout = materialCardViewLayout;
    this.notificationBannerBody = notificationBannerBody;
    this.notificationBannerCtaButton = notificationBannerCtaButton;
    this.notificationBannerDismiss = notificationBannerDismiss;
    this.notificationBannerFrameLayout = notificationBannerFrameLayout;
    this.notificationBannerImage = notificationBannerImage;
    this.notificationBannerMaterialCard = notificationBannerMaterialCard;
    this.notificationBannerTitle = notificationBannerTitle;
  }

  @NonNull
  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * and the caller must add it somewhere itself.
   */
  @NonNull
  public static SumupNotificationBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupNotificationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, so it returns the layout's own root rather than
    // parent. The parent is still passed so the root gets layout params suited to it. Attaching is
    // done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.sumup_notification_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id before searching, so when a break leaves the labeled block, id holds
   * the first view not found. Checks run in the listed order, so with both body and title absent
   * the message names the body. The search covers views beneath rootView, which is why the card is
   * not looked up.
   */
  @NonNull
  public static SumupNotificationBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.images_barrier;
      Barrier imagesBarrier = ViewBindings.findChildViewById(rootView, id);
      if (imagesBarrier == null) {
        break missingId;
      }

      id = R.id.materialCardViewLayout;
      ConstraintLayout materialCardViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (materialCardViewLayout == null) {
        break missingId;
      }

      id = R.id.notification_banner_body;
      TextView notificationBannerBody = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerBody == null) {
        break missingId;
      }

      id = R.id.notification_banner_cta_button;
      SumUpButton notificationBannerCtaButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerCtaButton == null) {
        break missingId;
      }

      id = R.id.notification_banner_dismiss;
      ImageView notificationBannerDismiss = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerDismiss == null) {
        break missingId;
      }

      id = R.id.notification_banner_frame_layout;
      FrameLayout notificationBannerFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerFrameLayout == null) {
        break missingId;
      }

      id = R.id.notification_banner_image;
      ImageView notificationBannerImage = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerImage == null) {
        break missingId;
      }

      // The card is the root, so it is cast instead of searched for. A root of another type fails
      // here with a ClassCastException, before the title is checked.
      MaterialCardView notificationBannerMaterialCard = (MaterialCardView) rootView;

      id = R.id.notification_banner_title;
      TextView notificationBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationBannerTitle == null) {
        break missingId;
      }

      return new SumupNotificationBannerBinding((MaterialCardView) rootView, imagesBarrier,
          materialCardViewLayout, notificationBannerBody, notificationBannerCtaButton,
          notificationBannerDismiss, notificationBannerFrameLayout, notificationBannerImage,
          notificationBannerMaterialCard, notificationBannerTitle);
    }
    // Reached only through a break. getResourceName turns the numeric ID into a package:type/entry
    // name, for example one ending in id/notification_banner_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

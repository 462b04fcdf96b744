/*
 * Binds the manual card-entry layout: a ScrollView root with fields for card number, expiry month
 * and year, and CVV, plus their titles, a card icon, a margin view, a pay button and a top card
 * container. inflate builds the tree and delegates to bind. bind resolves all twelve children by
 * id in a fixed order and constructs the binding only when every one is found. Any absent view
 * ends the lookup and raises a NullPointerException naming its resource id. getRoot returns the
 * ScrollView.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

/**
 * Every child field is non-null once constructed, because bind refuses to build an instance when
 * any lookup is missing.
 */
public final class SumupFragmentManualEntryBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText cardCvvField;

  @NonNull
  public final TextView cardCvvTitle;

  @NonNull
  public final TextView cardExpireTitle;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final EditText cardNumberField;

  @NonNull
  public final TextView cardNumberTitle;

  @NonNull
  public final EditText expireMonthField;

  @NonNull
  public final EditText expireYearField;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Typed as a plain View, so callers get no widget-specific methods from it without a cast.
   */
  @NonNull
  public final View marginView;

  @NonNull
  public final SumUpButton payButton;

  @NonNull
  public final MaterialCardView topContainer;

  private SumupFragmentManualEntryBinding(@NonNull ScrollView rootView,
      @NonNull EditText cardCvvField, @NonNull TextView cardCvvTitle,
      @NonNull TextView cardExpireTitle, @NonNull ImageView cardIcon,
      @NonNull EditText cardNumberField, @NonNull TextView cardNumberTitle,
      @NonNull EditText expireMonthField, @NonNull EditText expireYearField,
      @NonNull LinearLayout linearLayout, @NonNull View marginView, @NonNull SumUpButton payButton,
      @NonNull MaterialCardView topContainer) {
    this.rootView = rootView;
    this.cardCvvField = cardCvvField;
    this.cardCvvTitle = cardCvvTitle;
    this.cardExpireTitle = cardExpireTitle;
    this.cardIcon = cardIcon;
    this.cardNumberField = cardNumberField;
    this.cardNumberTitle = cardNumberTitle;
    this.expireMonthField = expireMonthField;
    this.expireYearField = expireYearField;
    this.linearLayout = linearLayout;
    this.marginView = marginView;
    this.payButton = payButton;
    this.topContainer = topContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentManualEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentManualEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false. The parent, when non-null, only lets the inflater derive
    // layout params, and the addView below performs any attaching.
    View root = inflater.inflate(R.layout.sumup_fragment_manual_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentManualEntryBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Each lookup stores its id first, so a break leaves id naming the view that failed. Lookups
    // run in the listed order: with both card_icon and pay_button absent, the message names
    // card_icon, since card_icon is tried fourth and pay_button eleventh.
    missingId: {
      id = R.id.card_cvv_field;
      EditText cardCvvField = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvField == null) {
        break missingId;
      }

      id = R.id.card_cvv_title;
      TextView cardCvvTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardCvvTitle == null) {
        break missingId;
      }

      id = R.id.card_expire_title;
      TextView cardExpireTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardExpireTitle == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.card_number_field;
      EditText cardNumberField = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberField == null) {
        break missingId;
      }

      id = R.id.card_number_title;
      TextView cardNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTitle == null) {
        break missingId;
      }

      id = R.id.expire_month_field;
      EditText expireMonthField = ViewBindings.findChildViewById(rootView, id);
      if (expireMonthField == null) {
        break missingId;
      }

      id = R.id.expire_year_field;
      EditText expireYearField = ViewBindings.findChildViewById(rootView, id);
      if (expireYearField == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.margin_view;
      // Looked up as a generic View, so any view class carrying margin_view satisfies this check.
      View marginView = ViewBindings.findChildViewById(rootView, id);
      if (marginView == null) {
        break missingId;
      }

      id = R.id.pay_button;
      SumUpButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.top_container;
      MaterialCardView topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      // The cast assumes a ScrollView root; another root type fails here with ClassCastException,
      // even after all twelve lookups have succeeded.
      return new SumupFragmentManualEntryBinding((ScrollView) rootView, cardCvvField, cardCvvTitle,
          cardExpireTitle, cardIcon, cardNumberField, cardNumberTitle, expireMonthField,
          expireYearField, linearLayout, marginView, payButton, topContainer);
    }
    // Reached only after a break; getResourceName converts the failing id to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

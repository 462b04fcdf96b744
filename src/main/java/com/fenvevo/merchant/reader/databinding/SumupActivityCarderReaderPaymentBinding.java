/*
 * Gives typed access to a checkout screen's views: a toolbar, text views for a title and two
 * amounts, a summary container and a frame that hosts a fragment. inflate builds the tree and
 * passes its root to bind. bind finds all six children by id in order and throws a
 * NullPointerException naming the first one absent, so a returned binding never holds a null
 * field. bind casts the root to RelativeLayout, so the layout must use one.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.fenvevo.merchant.reader.R;

public final class SumupActivityCarderReaderPaymentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView checkoutItemsAmount;

  @NonNull
  public final LinearLayout checkoutSummaryView;

  @NonNull
  public final TextView checkoutTitle;

  @NonNull
  public final MaterialToolbar checkoutToolbar;

  @NonNull
  public final TextView checkoutTotalAmount;

  /**
   * This class only exposes the frame; it puts nothing into it.
   */
  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Reached only through bind once all six lookups have returned non-null views.
   */
  private SumupActivityCarderReaderPaymentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView checkoutItemsAmount, @NonNull LinearLayout checkoutSummaryView,
      @NonNull TextView checkoutTitle, @NonNull MaterialToolbar checkoutToolbar,
      @NonNull TextView checkoutTotalAmount, @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.checkoutItemsAmount = checkoutItemsAmount;
    this.checkoutSummaryView = checkoutSummaryView;
    this.checkoutTitle = checkoutTitle;
    this.checkoutToolbar = checkoutToolbar;
    this.checkoutTotalAmount = checkoutTotalAmount;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupActivityCarderReaderPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupActivityCarderReaderPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout's root, which bind needs, instead of parent.
    View root = inflater.inflate(R.layout.sumup_activity_carder_reader_payment, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupActivityCarderReaderPaymentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below, naming its id.
    int id;
    // Lookups run in field order, and only the first missing view is reported. Example: if
    // checkout_toolbar is absent, three lookups pass, then id equals R.id.checkout_toolbar when
    // the break fires.
    missingId: {
      id = R.id.checkout_items_amount;
      TextView checkoutItemsAmount = ViewBindings.findChildViewById(rootView, id);
      if (checkoutItemsAmount == null) {
        break missingId;
      }

      id = R.id.checkout_summary_view;
      LinearLayout checkoutSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (checkoutSummaryView == null) {
        break missingId;
      }

      id = R.id.checkout_title;
      TextView checkoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutTitle == null) {
        break missingId;
      }

      id = R.id.checkout_toolbar;
      MaterialToolbar checkoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (checkoutToolbar == null) {
        break missingId;
      }

      id = R.id.checkout_total_amount;
      TextView checkoutTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (checkoutTotalAmount == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout, which happens only after
      // every child was found.
      return new SumupActivityCarderReaderPaymentBinding((RelativeLayout) rootView,
          checkoutItemsAmount, checkoutSummaryView, checkoutTitle, checkoutToolbar,
          checkoutTotalAmount, fragmentContainer);
    }
    // Converts the int id to its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

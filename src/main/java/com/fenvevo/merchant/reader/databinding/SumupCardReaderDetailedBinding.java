/*
 * Holds typed references to the views of the detailed card-reader layout, so callers can update
 * them without repeated lookups. Either inflate overload builds the view tree and hands its root
 * to bind. bind looks up each of the eighteen child views by id and passes them, with the root, to
 * the private constructor. Every child is required, so bind either returns an object whose public
 * fields are all set or throws, naming the first absent view. The root of the layout must be a
 * ConstraintLayout, because bind casts it.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

public final class SumupCardReaderDetailedBinding implements ViewBinding {

  @NonNull
  public final SumUpButton btnFwUpdate;

  @NonNull
  public final SumUpButton btnPrimary;

  @NonNull
  public final MaterialCardView cardDetailed;

  @NonNull
  public final LinearLayout containerAttributeFive;

  @NonNull
  public final LinearLayout containerInfo;

  @NonNull
  public final LinearLayout containerState;

  @NonNull
  public final View dividerDetails;

  /**
   * A ConstraintLayout Group: setting its visibility applies the same visibility to every view it
   * references, so those views can be shown or hidden together through this one field.
   */
  @NonNull
  public final Group groupReaderFwUpdate;

  @NonNull
  public final ImageView ivReaderIcon;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final IndeterminateCircularProgress loadingConnect;

  @NonNull
  public final TextView tvAttributeFive;

  @NonNull
  public final TextView tvAttributeFour;

  @NonNull
  public final TextView tvAttributeOne;

  @NonNull
  public final TextView tvAttributeThree;

  @NonNull
  public final TextView tvAttributeTwo;

  @NonNull
  public final TextView tvReaderTitle;

  @NonNull
  public final TextView tvState;

  /**
   * Private, so bind is the only way to build an instance, and the non-null promise on each field
   * rests on bind's checks.
   */
  private SumupCardReaderDetailedBinding(
      ConstraintLayout rootView,
      SumUpButton btnFwUpdate,
      SumUpButton btnPrimary,
      MaterialCardView cardDetailed,
      LinearLayout containerAttributeFive,
      LinearLayout containerInfo,
      LinearLayout containerState,
      View dividerDetails,
      Group groupReaderFwUpdate,
      ImageView ivReaderIcon,
      ImageView ivState,
      IndeterminateCircularProgress loadingConnect,
      TextView tvAttributeFive,
      TextView tvAttributeFour,
      TextView tvAttributeOne,
      TextView tvAttributeThree,
      TextView tvAttributeTwo,
      TextView tvReaderTitle,
      TextView tvState) {
    this.rootView = rootView;
    this.btnFwUpdate = btnFwUpdate;
    this.btnPrimary = btnPrimary;
    this.cardDetailed = cardDetailed;
    this.containerAttributeFive = containerAttributeFive;
    this.containerInfo = containerInfo;
    this.containerState = containerState;
    this.dividerDetails = dividerDetails;
    this.groupReaderFwUpdate = groupReaderFwUpdate;
    this.ivReaderIcon = ivReaderIcon;
    this.ivState = ivState;
    this.loadingConnect = loadingConnect;
    this.tvAttributeFive = tvAttributeFive;
    this.tvAttributeFour = tvAttributeFour;
    this.tvAttributeOne = tvAttributeOne;
    this.tvAttributeThree = tvAttributeThree;
    this.tvAttributeTwo = tvAttributeTwo;
    this.tvReaderTitle = tvReaderTitle;
    this.tvState = tvState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Assigned once in the constructor; declaring the field after the constructor has no effect on
   * initialization order in Java.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * No parent is given, so the inflater has nothing to build layout params from and the layout_
   * attributes on the layout's root are not applied; the result is left detached.
   */
  @NonNull
  public static SumupCardReaderDetailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupCardReaderDetailedBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attachToRoot set to false lets the inflater create layout params
    // that suit the parent type, while the attach step is left to the check below.
    View root = inflater.inflate(R.layout.sumup_card_reader_detailed, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupCardReaderDetailedBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Lookups run in the order written, so only the first absent view is reported; for example, if
    // both btn_primary and tv_state are missing, the message names btn_primary and tv_state is
    // never searched for.
    missingId: {
      id = R.id.btn_fw_update;
      // findChildViewById returns null when no descendant of the root has the id; a view that
      // exists under the id but has another type fails at this assignment with a
      // ClassCastException.
      SumUpButton btnFwUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnFwUpdate == null) {
        break missingId;
      }

      id = R.id.btn_primary;
      SumUpButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.card_detailed;
      MaterialCardView cardDetailed = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailed == null) {
        break missingId;
      }

      id = R.id.container_attribute_five;
      LinearLayout containerAttributeFive = ViewBindings.findChildViewById(rootView, id);
      if (containerAttributeFive == null) {
        break missingId;
      }

      id = R.id.container_info;
      LinearLayout containerInfo = ViewBindings.findChildViewById(rootView, id);
      if (containerInfo == null) {
        break missingId;
      }

      id = R.id.container_state;
      LinearLayout containerState = ViewBindings.findChildViewById(rootView, id);
      if (containerState == null) {
        break missingId;
      }

      id = R.id.divider_details;
      View dividerDetails = ViewBindings.findChildViewById(rootView, id);
      if (dividerDetails == null) {
        break missingId;
      }

      id = R.id.group_reader_fw_update;
      Group groupReaderFwUpdate = ViewBindings.findChildViewById(rootView, id);
      if (groupReaderFwUpdate == null) {
        break missingId;
      }

      id = R.id.iv_reader_icon;
      ImageView ivReaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReaderIcon == null) {
        break missingId;
      }

      id = R.id.iv_state;
      ImageView ivState = ViewBindings.findChildViewById(rootView, id);
      if (ivState == null) {
        break missingId;
      }

      id = R.id.loading_connect;
      IndeterminateCircularProgress loadingConnect = ViewBindings.findChildViewById(rootView, id);
      if (loadingConnect == null) {
        break missingId;
      }

      id = R.id.tv_attribute_five;
      TextView tvAttributeFive = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeFive == null) {
        break missingId;
      }

      id = R.id.tv_attribute_four;
      TextView tvAttributeFour = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeFour == null) {
        break missingId;
      }

      id = R.id.tv_attribute_one;
      TextView tvAttributeOne = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeOne == null) {
        break missingId;
      }

      id = R.id.tv_attribute_three;
      TextView tvAttributeThree = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeThree == null) {
        break missingId;
      }

      id = R.id.tv_attribute_two;
      TextView tvAttributeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvAttributeTwo == null) {
        break missingId;
      }

      id = R.id.tv_reader_title;
      TextView tvReaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderTitle == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; a root that is not a ConstraintLayout
      // fails here with a ClassCastException.
      return new SumupCardReaderDetailedBinding((ConstraintLayout) rootView, btnFwUpdate,
          btnPrimary, cardDetailed, containerAttributeFive, containerInfo, containerState,
          dividerDetails, groupReaderFwUpdate, ivReaderIcon, ivState, loadingConnect,
          tvAttributeFive, tvAttributeFour, tvAttributeOne, tvAttributeThree, tvAttributeTwo,
          tvReaderTitle, tvState);
    }
    // Turns the numeric id into its full resource name, so the message identifies the missing view
    // by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked and is thrown while the view is being bound, so a layout without
    // a required view fails at this point rather than later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

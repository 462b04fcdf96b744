/*
 * Gives callers typed fields for the views of the card reader page, so they don't have to look
 * each one up by id. Either inflate overload builds the layout and passes its root to bind. bind
 * finds each child by id in a fixed order and hands them all to the private constructor. It stops
 * at the first required view it can't find, so a returned binding has every @NonNull field set.
 * The two guidelines are looked up without a check, and the activation code view is wrapped in a
 * nested binding of its own.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

/**
 * Only bind creates instances, since the constructor is private, and all fields are final, so a
 * binding keeps pointing at the views found when it was built.
 */
public final class SumupActivityCardReaderPageBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to ConstraintLayout, so the layout's root must
   * be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SumUpButton btnFooter;

  /**
   * A nested binding rather than a view: bind passes the child found under
   * container_activation_code to SumupActivationCodeBinding.bind, and that child's views are
   * reached through this object.
   */
  @NonNull
  public final SumupActivationCodeBinding containerActivationCode;

  @NonNull
  public final ConstraintLayout containerHeader;

  /**
   * Nullable because bind never checks it, so this and guidelineRight can hold null and callers
   * must test before use.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final IndeterminateCircularProgress loadingIndicator;

  @NonNull
  public final ConstraintLayout primaryTileContainer;

  @NonNull
  public final FrameLayout secondaryTileContainer;

  /**
   * A ConstraintLayout Group, which applies its visibility to the views it references rather than
   * holding children of its own.
   */
  @NonNull
  public final Group toggleGroup;

  @NonNull
  public final SwitchMaterial toggleReaderPayments;

  @NonNull
  public final TextView tvHeaderPrimary;

  @NonNull
  public final TextView tvHeaderSecondary;

  /**
   * Called only from bind after every required lookup has succeeded; it stores each reference as
   * given.
   */
  private SumupActivityCardReaderPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton btnFooter, @NonNull SumupActivationCodeBinding containerActivationCode,
      @NonNull ConstraintLayout containerHeader, @Nullable Guideline guidelineLeft,
      @Nullable Guideline guidelineRight, @NonNull LinearLayout linearLayout2,
      @NonNull IndeterminateCircularProgress loadingIndicator,
      @NonNull ConstraintLayout primaryTileContainer,
      @NonNull FrameLayout secondaryTileContainer, @NonNull Group toggleGroup,
      @NonNull SwitchMaterial toggleReaderPayments, @NonNull TextView tvHeaderPrimary,
      @NonNull TextView tvHeaderSecondary) {
    this.rootView = rootView;
    this.btnFooter = btnFooter;
    this.containerActivationCode = containerActivationCode;
    this.containerHeader = containerHeader;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.linearLayout2 = linearLayout2;
    this.loadingIndicator = loadingIndicator;
    this.primaryTileContainer = primaryTileContainer;
    this.secondaryTileContainer = secondaryTileContainer;
    this.toggleGroup = toggleGroup;
    this.toggleReaderPayments = toggleReaderPayments;
    this.tvHeaderPrimary = tvHeaderPrimary;
    this.tvHeaderSecondary = tvHeaderSecondary;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupActivityCardReaderPageBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the layout's root has no parent to take layout params from and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupActivityCardReaderPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so its layout params apply, but with attach false, so inflate returns the
    // layout's own root rather than parent; bind needs that root.
    View root = inflater.inflate(R.layout.sumup_activity_card_reader_page, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    // Inflation and manual attach finish before bind, so a missing view throws even after the root
    // was added to parent.
    return bind(root);
  }

  @NonNull
  public static SumupActivityCardReaderPageBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below, naming its id.
    int id;
    // The block ends either with the return at its end or with a break, and after a break id still
    // holds the id just tried. Example: if loading_indicator is absent, the checks from btn_footer
    // through linearLayout2 pass, id is R.id.loading_indicator, and the message names that
    // resource.
    missingId: {
      id = R.id.btn_footer;
      SumUpButton btnFooter = ViewBindings.findChildViewById(rootView, id);
      if (btnFooter == null) {
        break missingId;
      }

      id = R.id.container_activation_code;
      View containerActivationCode = ViewBindings.findChildViewById(rootView, id);
      if (containerActivationCode == null) {
        break missingId;
      }
      // Binds the nested layout straight after its null check, before the remaining lookups run.
      SumupActivationCodeBinding binding_containerActivationCode = SumupActivationCodeBinding.bind(containerActivationCode);

      id = R.id.container_header;
      ConstraintLayout containerHeader = ViewBindings.findChildViewById(rootView, id);
      if (containerHeader == null) {
        break missingId;
      }

      // No null check here or for guideline_right, so a missing guideline never breaks out and
      // reaches the constructor as null.
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      IndeterminateCircularProgress loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.primary_tile_container;
      ConstraintLayout primaryTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (primaryTileContainer == null) {
        break missingId;
      }

      id = R.id.secondary_tile_container;
      FrameLayout secondaryTileContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryTileContainer == null) {
        break missingId;
      }

      id = R.id.toggle_group;
      Group toggleGroup = ViewBindings.findChildViewById(rootView, id);
      if (toggleGroup == null) {
        break missingId;
      }

      id = R.id.toggle_reader_payments;
      SwitchMaterial toggleReaderPayments = ViewBindings.findChildViewById(rootView, id);
      if (toggleReaderPayments == null) {
        break missingId;
      }

      id = R.id.tv_header_primary;
      TextView tvHeaderPrimary = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderPrimary == null) {
        break missingId;
      }

      id = R.id.tv_header_secondary;
      TextView tvHeaderSecondary = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderSecondary == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed and throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new SumupActivityCardReaderPageBinding((ConstraintLayout) rootView, btnFooter,
          binding_containerActivationCode, containerHeader, guidelineLeft, guidelineRight,
          linearLayout2, loadingIndicator, primaryTileContainer, secondaryTileContainer,
          toggleGroup, toggleReaderPayments, tvHeaderPrimary, tvHeaderSecondary);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the reset-option layout to typed fields. inflate turns the layout resource into a view
 * tree. bind looks up each child by id under that root and passes the results to the private
 * constructor. getRoot returns the root as a ConstraintLayout. The constructor is private and
 * called only from bind, so every instance passes through bind. Five views are required and make
 * bind throw when absent, while the four guidelines may come back null and are stored as they are.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar;
import com.fenvevo.merchant.reader.R;

public final class SumupFragmentBtResetOptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SumUpButton btnConnect;

  /**
   * Nullable because bind stores this lookup without checking it; the same holds for all four
   * guidelines, so callers must test each one for null before use.
   */
  @Nullable
  public final Guideline guidelineLeftBtn;

  @Nullable
  public final Guideline guidelineLeftResetOption;

  @Nullable
  public final Guideline guidelineRightBtn;

  @Nullable
  public final Guideline guidelineRightResetOption;

  @NonNull
  public final SumUpHeaderBar headerBar;

  @NonNull
  public final RecyclerView rvResetOption;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  private SumupFragmentBtResetOptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton btnConnect, @Nullable Guideline guidelineLeftBtn,
      @Nullable Guideline guidelineLeftResetOption, @Nullable Guideline guidelineRightBtn,
      @Nullable Guideline guidelineRightResetOption, @NonNull SumUpHeaderBar headerBar,
      @NonNull RecyclerView rvResetOption, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.guidelineLeftBtn = guidelineLeftBtn;
    this.guidelineLeftResetOption = guidelineLeftResetOption;
    this.guidelineRightBtn = guidelineRightBtn;
    this.guidelineRightResetOption = guidelineRightResetOption;
    this.headerBar = headerBar;
    this.rvResetOption = rvResetOption;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentBtResetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentBtResetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only lets the inflater derive
    // layout params, and the addView below does any attaching, so bind always receives the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.sumup_fragment_bt_reset_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentBtResetOptionBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id; the guidelines are optional.
    int id;
    // id is updated before each lookup, so after any break out of this block it still names the
    // view that was not found. The check order decides which id is reported: with both header_bar
    // and tv_title absent, the message names header_bar.
    missingId: {
      id = R.id.btn_connect;
      SumUpButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      // The guideline lookups have no break, so a missing guideline leaves a null local that flows
      // straight into the constructor.
      id = R.id.guideline_left_btn;
      Guideline guidelineLeftBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_left_reset_option;
      Guideline guidelineLeftResetOption = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_right_btn;
      Guideline guidelineRightBtn = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_right_reset_option;
      Guideline guidelineRightResetOption = ViewBindings.findChildViewById(rootView, id);

      id = R.id.header_bar;
      SumUpHeaderBar headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.rv_reset_option;
      RecyclerView rvResetOption = ViewBindings.findChildViewById(rootView, id);
      if (rvResetOption == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; any other root type fails here
      // with ClassCastException instead of the missing-view exception.
      return new SumupFragmentBtResetOptionBinding((ConstraintLayout) rootView, btnConnect,
          guidelineLeftBtn, guidelineLeftResetOption, guidelineRightBtn, guidelineRightResetOption,
          headerBar, rvResetOption, tvDescription, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

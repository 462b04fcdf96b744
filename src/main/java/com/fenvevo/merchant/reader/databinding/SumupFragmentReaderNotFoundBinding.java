/*
 * Holds typed references to the views of the reader-not-found layout. Both inflate overloads build
 * the tree from R.layout.sumup_fragment_reader_not_found and hand it to bind. bind requires seven
 * views and throws on the first one absent. It looks up the four guidelines with no check, so
 * those fields may be null while the other public fields never are.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar;
import com.fenvevo.merchant.reader.R;

public final class SumupFragmentReaderNotFoundBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SumUpButton btnConnect;

  @NonNull
  public final SumUpButton btnNewSetup;

  /**
   * May be null: bind stores whatever the lookup returns, so code using any of the four guideline
   * fields must check for null first.
   */
  @Nullable
  public final Guideline guidelineExternalLeft;

  @Nullable
  public final Guideline guidelineExternalRight;

  @Nullable
  public final Guideline guidelineInternalLeft;

  @Nullable
  public final Guideline guidelineInternalRight;

  @NonNull
  public final SumUpHeaderBar headerBar;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvHelp;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores references; required views were already checked in bind, and guidelines arrive as
   * found.
   */
  private SumupFragmentReaderNotFoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton btnConnect, @NonNull SumUpButton btnNewSetup,
      @Nullable Guideline guidelineExternalLeft, @Nullable Guideline guidelineExternalRight,
      @Nullable Guideline guidelineInternalLeft, @Nullable Guideline guidelineInternalRight,
      @NonNull SumUpHeaderBar headerBar, @NonNull ImageView ivIcon,
      @NonNull TextView tvDescription, @NonNull TextView tvHelp, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.btnNewSetup = btnNewSetup;
    this.guidelineExternalLeft = guidelineExternalLeft;
    this.guidelineExternalRight = guidelineExternalRight;
    this.guidelineInternalLeft = guidelineInternalLeft;
    this.guidelineInternalRight = guidelineInternalRight;
    this.headerBar = headerBar;
    this.ivIcon = ivIcon;
    this.tvDescription = tvDescription;
    this.tvHelp = tvHelp;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentReaderNotFoundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentReaderNotFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root rather than parent, while
    // parent still supplies layout params; attaching follows separately.
    View root = inflater.inflate(R.layout.sumup_fragment_reader_not_found, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentReaderNotFoundBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set; guidelines are optional.
    int id;
    // Required lookups run in declaration order. The guideline lookups between btn_new_setup and
    // header_bar never break, so a layout lacking only guidelines still binds. If header_bar is
    // missing, id holds R.id.header_bar when the block exits.
    missingId: {
      id = R.id.btn_connect;
      SumUpButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_new_setup;
      SumUpButton btnNewSetup = ViewBindings.findChildViewById(rootView, id);
      if (btnNewSetup == null) {
        break missingId;
      }

      // The id is passed directly instead of being assigned to id, which leaves the last required
      // id in that variable; this lookup can never cause the break, so nothing is lost.
      Guideline guidelineExternalLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_external_left);

      Guideline guidelineExternalRight = ViewBindings.findChildViewById(rootView, R.id.guideline_external_right);

      Guideline guidelineInternalLeft = ViewBindings.findChildViewById(rootView, R.id.guideline_internal_left);

      Guideline guidelineInternalRight = ViewBindings.findChildViewById(rootView, R.id.guideline_internal_right);

      id = R.id.header_bar;
      SumUpHeaderBar headerBar = ViewBindings.findChildViewById(rootView, id);
      if (headerBar == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_help;
      TextView tvHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvHelp == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; another root type fails here with a
      // ClassCastException.
      return new SumupFragmentReaderNotFoundBinding((ConstraintLayout) rootView, btnConnect,
          btnNewSetup, guidelineExternalLeft, guidelineExternalRight, guidelineInternalLeft,
          guidelineInternalRight, headerBar, ivIcon, tvDescription, tvHelp, tvTitle);
    }
    // Reached only after a break; getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException rather than a custom exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the transaction-failed screen layout: two buttons, a button container, a divider, an
 * image, three text views and a progress view of the app's own indeterminate circular type.
 * inflate requires a parent, inflates the layout directly into it and then binds that parent, so
 * the parent is the root that getRoot returns. bind walks the nine ids in a fixed order, and the
 * first one missing aborts the whole binding with a NullPointerException that names it, so nothing
 * partially bound is returned.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButtonOnColoredBackground;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.IndeterminateCircularProgress;

public final class SumupLayoutTxFailedScreenBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SumUpButtonOnColoredBackground btnPrimary;

  @NonNull
  public final SumUpButtonOnColoredBackground btnSecondary;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView failImage;

  @NonNull
  public final TextView firstMessage;

  @NonNull
  public final IndeterminateCircularProgress progressWaitForServer;

  @NonNull
  public final TextView secondMessage;

  @NonNull
  public final TextView transactionStatus;

  /**
   * Reached only from bind once every one of the nine views has been found, so no public field is
   * ever null.
   */
  private SumupLayoutTxFailedScreenBinding(@NonNull View rootView,
      @NonNull SumUpButtonOnColoredBackground btnPrimary,
      @NonNull SumUpButtonOnColoredBackground btnSecondary,
      @NonNull LinearLayout buttonContainer, @NonNull View divider, @NonNull ImageView failImage,
      @NonNull TextView firstMessage, @NonNull IndeterminateCircularProgress progressWaitForServer,
      @NonNull TextView secondMessage, @NonNull TextView transactionStatus) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnSecondary = btnSecondary;
    this.buttonContainer = buttonContainer;
    this.divider = divider;
    this.failImage = failImage;
    this.firstMessage = firstMessage;
    this.progressWaitForServer = progressWaitForServer;
    this.secondMessage = secondMessage;
    this.transactionStatus = transactionStatus;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupLayoutTxFailedScreenBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Run-time guard, since the NonNull annotation alone would let a null parent through to
    // inflate.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated children to parent; the returned view is not kept because it is parent
    // itself.
    inflater.inflate(R.layout.sumup_layout_tx_failed_screen, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupLayoutTxFailedScreenBinding bind(@NonNull View rootView) {
    int id;
    // A successful run returns from inside this labeled block, so the lines after it execute only
    // when some break fired, with id still holding the id that failed.
    missingId: {
      id = R.id.btn_primary;
      SumUpButtonOnColoredBackground btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btn_secondary;
      SumUpButtonOnColoredBackground btnSecondary = ViewBindings.findChildViewById(rootView, id);
      if (btnSecondary == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.divider;
      // Typed as a plain View, so any view class with this id is accepted; the other lookups
      // assign to their declared type and throw ClassCastException on a mismatch.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.fail_image;
      ImageView failImage = ViewBindings.findChildViewById(rootView, id);
      if (failImage == null) {
        break missingId;
      }

      id = R.id.first_message;
      TextView firstMessage = ViewBindings.findChildViewById(rootView, id);
      if (firstMessage == null) {
        break missingId;
      }

      id = R.id.progress_wait_for_server;
      IndeterminateCircularProgress progressWaitForServer = ViewBindings.findChildViewById(rootView, id);
      if (progressWaitForServer == null) {
        break missingId;
      }

      id = R.id.second_message;
      TextView secondMessage = ViewBindings.findChildViewById(rootView, id);
      if (secondMessage == null) {
        break missingId;
      }

      id = R.id.transaction_status;
      TextView transactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (transactionStatus == null) {
        break missingId;
      }

      return new SumupLayoutTxFailedScreenBinding((View) rootView, btnPrimary, btnSecondary,
          buttonContainer, divider, failImage, firstMessage, progressWaitForServer, secondMessage,
          transactionStatus);
    }
    // getResourceName turns the numeric id into its package:type/entry name, e.g. a missing
    // second_message yields a message ending in id/second_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the receipt form shown after a successful transaction: an auto-receipt description, info
 * holder, sent image and label, a content frame, and email and phone text fields. inflate requires
 * a parent, inflates the layout into it and then binds that parent, so the parent doubles as the
 * root returned by getRoot. bind resolves the seven ids in order and stops at the first absent one
 * with a NullPointerException naming it.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpTextField;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutTxSuccessReceiptFormBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView autoReceiptDescription;

  @NonNull
  public final LinearLayout autoReceiptInfoHolder;

  @NonNull
  public final ImageView autoReceiptSentImage;

  @NonNull
  public final TextView autoReceiptSentLabel;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final SumUpTextField receiptEmail;

  @NonNull
  public final SumUpTextField receiptPhone;

  /**
   * Private; every instance comes from bind with all seven views present.
   */
  private SumupLayoutTxSuccessReceiptFormBinding(@NonNull View rootView,
      @NonNull TextView autoReceiptDescription, @NonNull LinearLayout autoReceiptInfoHolder,
      @NonNull ImageView autoReceiptSentImage, @NonNull TextView autoReceiptSentLabel,
      @NonNull FrameLayout contentContainer, @NonNull SumUpTextField receiptEmail,
      @NonNull SumUpTextField receiptPhone) {
    this.rootView = rootView;
    this.autoReceiptDescription = autoReceiptDescription;
    this.autoReceiptInfoHolder = autoReceiptInfoHolder;
    this.autoReceiptSentImage = autoReceiptSentImage;
    this.autoReceiptSentLabel = autoReceiptSentLabel;
    this.contentContainer = contentContainer;
    this.receiptEmail = receiptEmail;
    this.receiptPhone = receiptPhone;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupLayoutTxSuccessReceiptFormBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards null at run time, since the NonNull annotation is not enforced.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent when it is non-null, which the check above
    // ensures; its return value is parent and is not needed.
    inflater.inflate(R.layout.sumup_layout_tx_success_receipt_form, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupLayoutTxSuccessReceiptFormBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that, after a break, it identifies the view that was
    // not found.
    missingId: {
      id = R.id.auto_receipt_description;
      TextView autoReceiptDescription = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptDescription == null) {
        break missingId;
      }

      id = R.id.auto_receipt_info_holder;
      LinearLayout autoReceiptInfoHolder = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptInfoHolder == null) {
        break missingId;
      }

      id = R.id.auto_receipt_sent_image;
      ImageView autoReceiptSentImage = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptSentImage == null) {
        break missingId;
      }

      id = R.id.auto_receipt_sent_label;
      TextView autoReceiptSentLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptSentLabel == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // receipt_email and receipt_phone are separate ids bound to two distinct text fields;
      // receipt_phone is also used by the SMS receipt layout, but the lookup covers only this
      // root's descendants.
      id = R.id.receipt_email;
      SumUpTextField receiptEmail = ViewBindings.findChildViewById(rootView, id);
      if (receiptEmail == null) {
        break missingId;
      }

      id = R.id.receipt_phone;
      SumUpTextField receiptPhone = ViewBindings.findChildViewById(rootView, id);
      if (receiptPhone == null) {
        break missingId;
      }

      return new SumupLayoutTxSuccessReceiptFormBinding((View) rootView, autoReceiptDescription,
          autoReceiptInfoHolder, autoReceiptSentImage, autoReceiptSentLabel, contentContainer,
          receiptEmail, receiptPhone);
    }
    // Reached only through a break; e.g. a layout lacking content_container passes the first four
    // checks and reports content_container here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the SMS receipt layout, whose root is a RelativeLayout holding a send button, a phone text
 * field and a linear container. The root is exposed twice, privately through getRoot and publicly
 * as the rootView field, and both hold the same object. inflate builds a detached view tree and
 * attaches it to the parent only on request, then bind checks the three children in order and
 * throws a NullPointerException naming the first missing id.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpTextField;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutSendSmsReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final SumUpButton receiptBtnSend;

  @NonNull
  public final SumUpTextField receiptPhone;

  @NonNull
  public final LinearLayout receiptPhoneLayout;

  /**
   * Same object as rootView_; bind passes the one cast root into both constructor slots.
   */
  @NonNull
  public final RelativeLayout rootView;

  private SumupLayoutSendSmsReceiptBinding(@NonNull RelativeLayout rootView_,
      @NonNull SumUpButton receiptBtnSend, @NonNull SumUpTextField receiptPhone,
      @NonNull LinearLayout receiptPhoneLayout, @NonNull RelativeLayout rootView) {
    this.rootView_ = rootView_;
    this.receiptBtnSend = receiptBtnSend;
    this.receiptPhone = receiptPhone;
    this.receiptPhoneLayout = receiptPhoneLayout;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static SumupLayoutSendSmsReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent, so the caller must add getRoot() to a view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupLayoutSendSmsReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that parent only supplies layout parameters and the inflated
    // root, not the parent, is what bind receives; attaching happens below.
    View root = inflater.inflate(R.layout.sumup_layout_send_sms_receipt, parent, false);
    // Passing true requires a non-null parent, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupLayoutSendSmsReceiptBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.receipt_btn_send;
      SumUpButton receiptBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (receiptBtnSend == null) {
        break missingId;
      }

      id = R.id.receipt_phone;
      SumUpTextField receiptPhone = ViewBindings.findChildViewById(rootView, id);
      if (receiptPhone == null) {
        break missingId;
      }

      id = R.id.receipt_phone_layout;
      LinearLayout receiptPhoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiptPhoneLayout == null) {
        break missingId;
      }

      // This cast runs only after all three children were found and throws ClassCastException if
      // the root is not a RelativeLayout.
      RelativeLayout rootView_ = (RelativeLayout) rootView;

      return new SumupLayoutSendSmsReceiptBinding((RelativeLayout) rootView, receiptBtnSend,
          receiptPhone, receiptPhoneLayout, rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

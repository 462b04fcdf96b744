/*
 * Binds the layout holding the notification toast and the done, print and send-receipt buttons to
 * a typed object. It can be inflated on its own, and the successful-transaction binding also
 * passes its included view to bind. bind looks the four children up in order and throws on the
 * first absent id instead of returning a partial binding.
 */
package com.fenvevo.txresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpNotificationToast;
import com.fenvevo.txresult.R;

public final class LayoutToastAndButtonsSuccessBinding implements
    ViewBinding {
  /**
   * Root of this layout; bind casts the given view to ConstraintLayout, so the layout's root must
   * be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SumUpButton btnDone;

  @NonNull
  public final SumUpButton btnPrint;

  @NonNull
  public final SumUpButton btnSendReceipt;

  @NonNull
  public final SumUpNotificationToast toastNotification;

  private LayoutToastAndButtonsSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton btnDone, @NonNull SumUpButton btnPrint,
      @NonNull SumUpButton btnSendReceipt, @NonNull SumUpNotificationToast toastNotification) {
    this.rootView = rootView;
    this.btnDone = btnDone;
    this.btnPrint = btnPrint;
    this.btnSendReceipt = btnSendReceipt;
    this.toastNotification = toastNotification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToastAndButtonsSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToastAndButtonsSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the flag below decides; with attachToParent true the parent
    // must not be null.
    View root = inflater.inflate(R.layout.layout_toast_and_buttons_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToastAndButtonsSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order done, print, send receipt, toast; id is updated before each one, so
    // after a break it names the view that was missing.
    missingId: {
      id = R.id.btn_done;
      SumUpButton btnDone = ViewBindings.findChildViewById(rootView, id);
      if (btnDone == null) {
        break missingId;
      }

      id = R.id.btn_print;
      SumUpButton btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btn_send_receipt;
      SumUpButton btnSendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (btnSendReceipt == null) {
        break missingId;
      }

      id = R.id.toast_notification;
      SumUpNotificationToast toastNotification = ViewBindings.findChildViewById(rootView, id);
      if (toastNotification == null) {
        break missingId;
      }

      return new LayoutToastAndButtonsSuccessBinding((ConstraintLayout) rootView, btnDone, btnPrint,
          btnSendReceipt, toastNotification);
    }
    // getResourceName resolves the int id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

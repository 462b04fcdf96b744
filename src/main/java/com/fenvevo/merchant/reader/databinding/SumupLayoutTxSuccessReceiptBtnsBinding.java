/*
 * Binds the success-screen receipt buttons layout: fourteen views covering the auto-receipt
 * controls and texts, a description card, the done, send, skip and stop buttons, their button
 * layouts and holder, and two notification toasts. inflate needs a non-null parent, inflates the
 * layout straight into it and hands that parent to bind, so the parent is the binding's root. bind
 * resolves the fourteen ids one after another in the same order as the fields; the first lookup
 * that returns null ends the search and a NullPointerException names that id, so a caller never
 * gets a half-filled binding. The public fields are final and set once in the private constructor.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.designlib.circuitui.components.SumUpNotificationToast;
import com.fenvevo.merchant.reader.R;

public final class SumupLayoutTxSuccessReceiptBtnsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout autoReceiptButtonLayout;

  @NonNull
  public final LinearLayout autoReceiptDescriptionHolder;

  @NonNull
  public final TextView autoReceiptLabel;

  @NonNull
  public final TextView autoReceiptState;

  @NonNull
  public final MaterialCardView autoReceiptsDescriptionCard;

  @NonNull
  public final TextView autoReceiptsPrivacyPolicyDescription;

  @NonNull
  public final SumUpButton btnStopAutoReceipts;

  @NonNull
  public final SumUpButton receiptBtnDone;

  @NonNull
  public final SumUpButton receiptBtnSend;

  @NonNull
  public final SumUpButton receiptBtnSkip;

  @NonNull
  public final LinearLayout receiptButtonLayout;

  /**
   * Held as a FrameLayout; the lookup assigns to this type, so a different view class under
   * receipt_button_layout_holder throws ClassCastException rather than yielding null.
   */
  @NonNull
  public final FrameLayout receiptButtonLayoutHolder;

  @NonNull
  public final SumUpNotificationToast unsubscribeFailedNotificationToast;

  @NonNull
  public final SumUpNotificationToast unsubscribeSuccessNotificationToast;

  /**
   * Argument order mirrors the field order and the lookup order in bind; several parameters share
   * a type (three LinearLayouts, three TextViews, four buttons, two toasts), so a swapped argument
   * in the call below would still compile while binding the wrong view.
   */
  private SumupLayoutTxSuccessReceiptBtnsBinding(@NonNull View rootView,
      @NonNull LinearLayout autoReceiptButtonLayout,
      @NonNull LinearLayout autoReceiptDescriptionHolder, @NonNull TextView autoReceiptLabel,
      @NonNull TextView autoReceiptState,
      @NonNull MaterialCardView autoReceiptsDescriptionCard,
      @NonNull TextView autoReceiptsPrivacyPolicyDescription,
      @NonNull SumUpButton btnStopAutoReceipts, @NonNull SumUpButton receiptBtnDone,
      @NonNull SumUpButton receiptBtnSend, @NonNull SumUpButton receiptBtnSkip,
      @NonNull LinearLayout receiptButtonLayout,
      @NonNull FrameLayout receiptButtonLayoutHolder,
      @NonNull SumUpNotificationToast unsubscribeFailedNotificationToast,
      @NonNull SumUpNotificationToast unsubscribeSuccessNotificationToast) {
    this.rootView = rootView;
    this.autoReceiptButtonLayout = autoReceiptButtonLayout;
    this.autoReceiptDescriptionHolder = autoReceiptDescriptionHolder;
    this.autoReceiptLabel = autoReceiptLabel;
    this.autoReceiptState = autoReceiptState;
    this.autoReceiptsDescriptionCard = autoReceiptsDescriptionCard;
    this.autoReceiptsPrivacyPolicyDescription = autoReceiptsPrivacyPolicyDescription;
    this.btnStopAutoReceipts = btnStopAutoReceipts;
    this.receiptBtnDone = receiptBtnDone;
    this.receiptBtnSend = receiptBtnSend;
    this.receiptBtnSkip = receiptBtnSkip;
    this.receiptButtonLayout = receiptButtonLayout;
    this.receiptButtonLayoutHolder = receiptButtonLayoutHolder;
    this.unsubscribeFailedNotificationToast = unsubscribeFailedNotificationToast;
    this.unsubscribeSuccessNotificationToast = unsubscribeSuccessNotificationToast;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupLayoutTxSuccessReceiptBtnsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards a null parent at run time, which the annotation does not do.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated children to parent, so bind must search parent and getRoot() returns
    // the caller's own view group.
    inflater.inflate(R.layout.sumup_layout_tx_success_receipt_btns, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupLayoutTxSuccessReceiptBtnsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; when the result is null the break leaves the block with id naming
    // exactly that view, and the remaining lookups are skipped.
    missingId: {
      id = R.id.auto_receipt_button_layout;
      LinearLayout autoReceiptButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptButtonLayout == null) {
        break missingId;
      }

      id = R.id.auto_receipt_description_holder;
      LinearLayout autoReceiptDescriptionHolder = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptDescriptionHolder == null) {
        break missingId;
      }

      id = R.id.auto_receipt_label;
      TextView autoReceiptLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptLabel == null) {
        break missingId;
      }

      id = R.id.auto_receipt_state;
      TextView autoReceiptState = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptState == null) {
        break missingId;
      }

      id = R.id.auto_receipts_description_card;
      MaterialCardView autoReceiptsDescriptionCard = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptsDescriptionCard == null) {
        break missingId;
      }

      id = R.id.auto_receipts_privacy_policy_description;
      TextView autoReceiptsPrivacyPolicyDescription = ViewBindings.findChildViewById(rootView, id);
      if (autoReceiptsPrivacyPolicyDescription == null) {
        break missingId;
      }

      id = R.id.btn_stop_auto_receipts;
      SumUpButton btnStopAutoReceipts = ViewBindings.findChildViewById(rootView, id);
      if (btnStopAutoReceipts == null) {
        break missingId;
      }

      id = R.id.receipt_btn_done;
      SumUpButton receiptBtnDone = ViewBindings.findChildViewById(rootView, id);
      if (receiptBtnDone == null) {
        break missingId;
      }

      // receipt_btn_send is also an id in the SMS receipt layout; the search covers only this
      // root's descendants and returns the first match found there.
      id = R.id.receipt_btn_send;
      SumUpButton receiptBtnSend = ViewBindings.findChildViewById(rootView, id);
      if (receiptBtnSend == null) {
        break missingId;
      }

      id = R.id.receipt_btn_skip;
      SumUpButton receiptBtnSkip = ViewBindings.findChildViewById(rootView, id);
      if (receiptBtnSkip == null) {
        break missingId;
      }

      id = R.id.receipt_button_layout;
      LinearLayout receiptButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiptButtonLayout == null) {
        break missingId;
      }

      id = R.id.receipt_button_layout_holder;
      FrameLayout receiptButtonLayoutHolder = ViewBindings.findChildViewById(rootView, id);
      if (receiptButtonLayoutHolder == null) {
        break missingId;
      }

      // Both toasts are required; missing either one fails the whole bind even if every button was
      // found.
      id = R.id.unsubscribe_failed_notification_toast;
      SumUpNotificationToast unsubscribeFailedNotificationToast = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeFailedNotificationToast == null) {
        break missingId;
      }

      id = R.id.unsubscribe_success_notification_toast;
      SumUpNotificationToast unsubscribeSuccessNotificationToast = ViewBindings.findChildViewById(rootView, id);
      if (unsubscribeSuccessNotificationToast == null) {
        break missingId;
      }

      // With all fourteen lookups non-null, the root is cast to View and passed first, followed by
      // the views in the order they were found.
      return new SumupLayoutTxSuccessReceiptBtnsBinding((View) rootView, autoReceiptButtonLayout,
          autoReceiptDescriptionHolder, autoReceiptLabel, autoReceiptState,
          autoReceiptsDescriptionCard, autoReceiptsPrivacyPolicyDescription, btnStopAutoReceipts,
          receiptBtnDone, receiptBtnSend, receiptBtnSkip, receiptButtonLayout,
          receiptButtonLayoutHolder, unsubscribeFailedNotificationToast,
          unsubscribeSuccessNotificationToast);
    }
    // For a missing auto_receipt_state, the first three lookups succeed, id holds
    // R.id.auto_receipt_state, and the exception message ends with that entry's package-qualified
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

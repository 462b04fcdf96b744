/*
 * Binds the successful-transaction layout to a typed object holding its icon, three text views and
 * a nested binding for the embedded toast-and-buttons block. bind checks each id in turn under the
 * root, and the first one missing ends the lookup and raises an exception naming that resource. A
 * binding is returned only when all five children exist. The nested block goes through
 * LayoutToastAndButtonsSuccessBinding.bind, so its own four children must be present as well.
 */
package com.fenvevo.txresult.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.txresult.R;

public final class FragmentTransactionSuccessBinding implements
    ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSuccess;

  /**
   * Nested binding for the included toast-and-buttons layout rather than a plain view.
   */
  @NonNull
  public final LayoutToastAndButtonsSuccessBinding notificationAndButtons;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDetails;

  @NonNull
  public final TextView tvTransactionSuccessful;

  private FragmentTransactionSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSuccess, @NonNull LayoutToastAndButtonsSuccessBinding notificationAndButtons,
      @NonNull TextView tvAmount, @NonNull TextView tvDetails,
      @NonNull TextView tvTransactionSuccessful) {
    this.rootView = rootView;
    this.ivSuccess = ivSuccess;
    this.notificationAndButtons = notificationAndButtons;
    this.tvAmount = tvAmount;
    this.tvDetails = tvDetails;
    this.tvTransactionSuccessful = tvTransactionSuccessful;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that attaching happens below only when asked; passing true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_transaction_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionSuccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_success;
      ImageView ivSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivSuccess == null) {
        break missingId;
      }

      // The include is first found as a plain View, then handed to the nested binding, whose own
      // missing-child exception is thrown before the remaining lookups here run.
      id = R.id.notification_and_buttons;
      View notificationAndButtons = ViewBindings.findChildViewById(rootView, id);
      if (notificationAndButtons == null) {
        break missingId;
      }
      LayoutToastAndButtonsSuccessBinding binding_notificationAndButtons = LayoutToastAndButtonsSuccessBinding.bind(notificationAndButtons);

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_details;
      TextView tvDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvDetails == null) {
        break missingId;
      }

      id = R.id.tv_transaction_successful;
      TextView tvTransactionSuccessful = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactionSuccessful == null) {
        break missingId;
      }

      return new FragmentTransactionSuccessBinding((ConstraintLayout) rootView, ivSuccess,
          binding_notificationAndButtons, tvAmount, tvDetails, tvTransactionSuccessful);
    }
    // Turns the int id of the first missing view into its full resource name for the exception
    // message, so a missing tv_details is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

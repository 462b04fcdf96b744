/*
 * Binds the merchant activation code layout: a LinearLayout root, exposed again as
 * merchantActivationCode, holding a TextView for the code value. inflate builds the root,
 * optionally adds it to parent, and bind casts the root and looks up the value view.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupMerchantActivationCodeBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final LinearLayout merchantActivationCode;

  public final TextView merchantActivationCodeValue;

  private SumupMerchantActivationCodeBinding(LinearLayout rootView,
      LinearLayout merchantActivationCode, TextView merchantActivationCodeValue) {
    this.rootView = rootView;
    this.merchantActivationCode = merchantActivationCode;
    this.merchantActivationCodeValue = merchantActivationCodeValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SumupMerchantActivationCodeBinding inflate(LayoutInflater inflater) {
    // This no-parent overload never attaches, so the caller is free to add the returned root
    // wherever it is needed.
    return inflate(inflater, null, false);
  }

  public static SumupMerchantActivationCodeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_merchant_activation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupMerchantActivationCodeBinding bind(View rootView) {
    int id;
    missingId: {
      LinearLayout merchantActivationCode = (LinearLayout) rootView;

      // Only the value TextView is searched for; the root needs no lookup because it is the
      // container being bound.
      id = R.id.merchant_activation_code_value;
      TextView merchantActivationCodeValue = ViewBindings.findChildViewById(rootView, id);
      if (merchantActivationCodeValue == null) {
        break missingId;
      }

      return new SumupMerchantActivationCodeBinding((LinearLayout) rootView, merchantActivationCode,
          merchantActivationCodeValue);
    }
    // getResourceName turns the failing id into its full resource name for the message; this is
    // reached only after a lookup breaks out of the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

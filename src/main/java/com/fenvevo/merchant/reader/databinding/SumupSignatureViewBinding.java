/*
 * Binds the signature view layout: a RelativeLayout root, also exposed as signatureRootLayout,
 * holding a clear button, a cross icon and a sign-here label. inflate creates the root and
 * optionally attaches it, and bind resolves the three children before wrapping them.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

public final class SumupSignatureViewBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final SumUpButton clearImagebutton;

  public final ImageView iconCross;

  public final TextView signHere;

  public final RelativeLayout signatureRootLayout;

  private SumupSignatureViewBinding(RelativeLayout rootView, SumUpButton clearImagebutton,
      ImageView iconCross, TextView signHere, RelativeLayout signatureRootLayout) {
    this.rootView = rootView;
    this.clearImagebutton = clearImagebutton;
    this.iconCross = iconCross;
    this.signHere = signHere;
    this.signatureRootLayout = signatureRootLayout;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static SumupSignatureViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SumupSignatureViewBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_signature_view, parent, false);
    // With attachToParent true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupSignatureViewBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run in the order clear_imagebutton, icon_cross, sign_here; each reassigns id first
      // so the exception names whichever view is missing first.
      id = R.id.clear_imagebutton;
      SumUpButton clearImagebutton = ViewBindings.findChildViewById(rootView, id);
      if (clearImagebutton == null) {
        break missingId;
      }

      id = R.id.icon_cross;
      ImageView iconCross = ViewBindings.findChildViewById(rootView, id);
      if (iconCross == null) {
        break missingId;
      }

      id = R.id.sign_here;
      TextView signHere = ViewBindings.findChildViewById(rootView, id);
      if (signHere == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a missing child is reported
      // before a wrong root type can raise ClassCastException.
      RelativeLayout signatureRootLayout = (RelativeLayout) rootView;

      return new SumupSignatureViewBinding((RelativeLayout) rootView, clearImagebutton, iconCross,
          signHere, signatureRootLayout);
    }
    // Throwing here means a returned binding never holds a null view field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

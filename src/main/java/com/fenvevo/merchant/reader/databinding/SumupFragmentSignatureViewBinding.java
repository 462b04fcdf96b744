/*
 * Connects the signature screen layout to typed view fields. The first inflate overload delegates
 * to the second, which loads the layout without attaching it, optionally adds it to a parent, then
 * passes the root to bind. bind looks up each of eighteen child views by ID and hands them all to
 * the private constructor. Every child is required, so bind either returns a fully populated
 * binding or throws before any object is built. The root is cast to LinearLayout, so the layout's
 * top element must be that type.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;
import com.fenvevo.merchant.reader.ui.views.SignatureView;

public final class SumupFragmentSignatureViewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is a LinearLayout because bind casts the
   * root to that type after all child lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView businessName;

  @NonNull
  public final SumUpButton buttonConfirm;

  @NonNull
  public final SumUpButton buttonLegalTextCloseTerms;

  @NonNull
  public final ImageView cardScheme;

  @NonNull
  public final TextView ccNumber;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final RelativeLayout layoutLegalText;

  @NonNull
  public final ScrollView layoutLongLegalText;

  /**
   * Both legal text fields are WebViews, while shortLegalText below is a TextView, so callers fill
   * them through different APIs.
   */
  @NonNull
  public final WebView legalText;

  @NonNull
  public final WebView longLegalText;

  @NonNull
  public final TextView parceladosAmount;

  @NonNull
  public final TextView payedToLabel;

  @NonNull
  public final TextView shortLegalText;

  @NonNull
  public final LinearLayout signatureFooter;

  @NonNull
  public final RelativeLayout signatureHeader;

  @NonNull
  public final RelativeLayout signatureLayoutContent;

  /**
   * An app-specific view type resolved by ID like the platform views; if the layout declares
   * another type under this ID, the generic lookup's implied cast on assignment throws
   * ClassCastException.
   */
  @NonNull
  public final SignatureView signatureWidgetView;

  /**
   * Private so the only way to get an instance is bind, which has already checked every argument
   * for null; the constructor only stores references.
   */
  private SumupFragmentSignatureViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView businessName, @NonNull SumUpButton buttonConfirm,
      @NonNull SumUpButton buttonLegalTextCloseTerms, @NonNull ImageView cardScheme,
      @NonNull TextView ccNumber, @NonNull View divider, @NonNull LinearLayout inputLayout,
      @NonNull RelativeLayout layoutLegalText, @NonNull ScrollView layoutLongLegalText,
      @NonNull WebView legalText, @NonNull WebView longLegalText,
      @NonNull TextView parceladosAmount, @NonNull TextView payedToLabel,
      @NonNull TextView shortLegalText, @NonNull LinearLayout signatureFooter,
      @NonNull RelativeLayout signatureHeader, @NonNull RelativeLayout signatureLayoutContent,
      @NonNull SignatureView signatureWidgetView) {
    this.rootView = rootView;
    this.businessName = businessName;
    this.buttonConfirm = buttonConfirm;
    this.buttonLegalTextCloseTerms = buttonLegalTextCloseTerms;
    this.cardScheme = cardScheme;
    this.ccNumber = ccNumber;
    this.divider = divider;
    this.inputLayout = inputLayout;
    this.layoutLegalText = layoutLegalText;
    this.layoutLongLegalText = layoutLongLegalText;
    this.legalText = legalText;
    this.longLegalText = longLegalText;
    this.parceladosAmount = parceladosAmount;
    this.payedToLabel = payedToLabel;
    this.shortLegalText = shortLegalText;
    this.signatureFooter = signatureFooter;
    this.signatureHeader = signatureHeader;
    this.signatureLayoutContent = signatureLayoutContent;
    this.signatureWidgetView = signatureWidgetView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentSignatureViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params derived from a parent and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentSignatureViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false, so the inflater returns the layout root itself rather than the parent; the
    // parent, if any, is still used to build the root's layout params.
    View root = inflater.inflate(R.layout.sumup_fragment_signature_view, parent, false);
    if (attachToParent) {
      // Attaching manually after inflating keeps the returned view the layout root whether or not
      // attachToParent is set.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentSignatureViewBinding bind(@NonNull View rootView) {
    // Records the ID of the lookup in progress so the failure path after the block knows which
    // view was absent.
    int id;
    // Labeled block: any failed lookup breaks straight out to the error code below, skipping the
    // constructor call.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view, so only that ID is
      // reported; if both divider and legal_text are missing, the message names divider.
      id = R.id.business_name;
      TextView businessName = ViewBindings.findChildViewById(rootView, id);
      if (businessName == null) {
        break missingId;
      }

      id = R.id.button_confirm;
      SumUpButton buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.button_legal_text_close_terms;
      SumUpButton buttonLegalTextCloseTerms = ViewBindings.findChildViewById(rootView, id);
      if (buttonLegalTextCloseTerms == null) {
        break missingId;
      }

      id = R.id.card_scheme;
      ImageView cardScheme = ViewBindings.findChildViewById(rootView, id);
      if (cardScheme == null) {
        break missingId;
      }

      id = R.id.cc_number;
      TextView ccNumber = ViewBindings.findChildViewById(rootView, id);
      if (ccNumber == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.input_layout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.layout_legal_text;
      RelativeLayout layoutLegalText = ViewBindings.findChildViewById(rootView, id);
      if (layoutLegalText == null) {
        break missingId;
      }

      id = R.id.layout_long_legal_text;
      ScrollView layoutLongLegalText = ViewBindings.findChildViewById(rootView, id);
      if (layoutLongLegalText == null) {
        break missingId;
      }

      id = R.id.legal_text;
      WebView legalText = ViewBindings.findChildViewById(rootView, id);
      if (legalText == null) {
        break missingId;
      }

      id = R.id.long_legal_text;
      WebView longLegalText = ViewBindings.findChildViewById(rootView, id);
      if (longLegalText == null) {
        break missingId;
      }

      id = R.id.parcelados_amount;
      TextView parceladosAmount = ViewBindings.findChildViewById(rootView, id);
      if (parceladosAmount == null) {
        break missingId;
      }

      id = R.id.payed_to_label;
      TextView payedToLabel = ViewBindings.findChildViewById(rootView, id);
      if (payedToLabel == null) {
        break missingId;
      }

      id = R.id.short_legal_text;
      TextView shortLegalText = ViewBindings.findChildViewById(rootView, id);
      if (shortLegalText == null) {
        break missingId;
      }

      id = R.id.signature_footer;
      LinearLayout signatureFooter = ViewBindings.findChildViewById(rootView, id);
      if (signatureFooter == null) {
        break missingId;
      }

      id = R.id.signature_header;
      RelativeLayout signatureHeader = ViewBindings.findChildViewById(rootView, id);
      if (signatureHeader == null) {
        break missingId;
      }

      id = R.id.signature_layout_content;
      RelativeLayout signatureLayoutContent = ViewBindings.findChildViewById(rootView, id);
      if (signatureLayoutContent == null) {
        break missingId;
      }

      id = R.id.signature_widget_view;
      SignatureView signatureWidgetView = ViewBindings.findChildViewById(rootView, id);
      if (signatureWidgetView == null) {
        break missingId;
      }

      // This cast runs only after all eighteen lookups succeed; a root of another type throws
      // ClassCastException here, not the missing-view exception.
      return new SumupFragmentSignatureViewBinding((LinearLayout) rootView, businessName,
          buttonConfirm, buttonLegalTextCloseTerms, cardScheme, ccNumber, divider, inputLayout,
          layoutLegalText, layoutLongLegalText, legalText, longLegalText, parceladosAmount,
          payedToLabel, shortLegalText, signatureFooter, signatureHeader, signatureLayoutContent,
          signatureWidgetView);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its
    // package:type/name form for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked exception, so callers of inflate or bind get no compile-time signal that
    // a layout mismatch can fail here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

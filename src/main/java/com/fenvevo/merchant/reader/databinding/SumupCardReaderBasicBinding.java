/*
 * Gives typed access to a layout with a button, a material card, an icon and a title inside a
 * ConstraintLayout root. bind looks up those four children by id in order and throws a
 * NullPointerException naming the first one absent. containerReaderNotSaved is not looked up at
 * all; it is the root itself, so it and getRoot return the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

public final class SumupCardReaderBasicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SumUpButton buttonConnectReader;

  @NonNull
  public final MaterialCardView cardBasic;

  /**
   * Same object as rootView, because bind casts the root for it instead of searching by id.
   */
  @NonNull
  public final ConstraintLayout containerReaderNotSaved;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  private SumupCardReaderBasicBinding(@NonNull ConstraintLayout rootView,
      @NonNull SumUpButton buttonConnectReader, @NonNull MaterialCardView cardBasic,
      @NonNull ConstraintLayout containerReaderNotSaved, @NonNull ImageView ivIcon,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.buttonConnectReader = buttonConnectReader;
    this.cardBasic = cardBasic;
    this.containerReaderNotSaved = containerReaderNotSaved;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupCardReaderBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupCardReaderBasicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so inflate returns the layout's root, which bind needs, rather than parent.
    View root = inflater.inflate(R.layout.sumup_card_reader_basic, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupCardReaderBasicBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception below, naming its id.
    int id;
    missingId: {
      // Only the first missing view is reported. Example: if card_basic is absent, the button
      // lookup passes, then id equals R.id.card_basic when the break fires.
      id = R.id.button_connect_reader;
      SumUpButton buttonConnectReader = ViewBindings.findChildViewById(rootView, id);
      if (buttonConnectReader == null) {
        break missingId;
      }

      id = R.id.card_basic;
      MaterialCardView cardBasic = ViewBindings.findChildViewById(rootView, id);
      if (cardBasic == null) {
        break missingId;
      }

      // No lookup or null check, so this step cannot break out; id still holds card_basic, but the
      // next step sets it again before the next possible break. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout containerReaderNotSaved = (ConstraintLayout) rootView;

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as containerReaderNotSaved.
      return new SumupCardReaderBasicBinding((ConstraintLayout) rootView, buttonConnectReader,
          cardBasic, containerReaderNotSaved, ivIcon, tvTitle);
    }
    // Turns the int id into its resource name so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

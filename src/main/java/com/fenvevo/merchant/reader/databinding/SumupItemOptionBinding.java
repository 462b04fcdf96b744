/*
 * Binds a selectable option row made of a LinearLayout root with a card view, an inner layout, an
 * option image, a checkmark, and name, subtitle and section title texts. The inflate overloads
 * inflate the row layout and pass its root to bind. bind looks up the seven children in a fixed
 * order and throws on the first one that is absent, so any instance it returns has every field
 * non-null.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;

public final class SumupItemOptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOptionCheckmark;

  @NonNull
  public final ImageView ivOptionImage;

  @NonNull
  public final MaterialCardView optionCardView;

  @NonNull
  public final LinearLayout optionLayout;

  @NonNull
  public final TextView tvOptionName;

  @NonNull
  public final TextView tvOptionSubtitle;

  @NonNull
  public final TextView tvSectionTitle;

  private SumupItemOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOptionCheckmark, @NonNull ImageView ivOptionImage,
      @NonNull MaterialCardView optionCardView, @NonNull LinearLayout optionLayout,
      @NonNull TextView tvOptionName, @NonNull TextView tvOptionSubtitle,
      @NonNull TextView tvSectionTitle) {
    this.rootView = rootView;
    this.ivOptionCheckmark = ivOptionCheckmark;
    this.ivOptionImage = ivOptionImage;
    this.optionCardView = optionCardView;
    this.optionLayout = optionLayout;
    this.tvOptionName = tvOptionName;
    this.tvOptionSubtitle = tvOptionSubtitle;
    this.tvSectionTitle = tvSectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupItemOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupItemOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout params but stays detached, so the row root is returned; a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.sumup_item_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupItemOptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Each step records the id before checking the lookup, so when, for example, the checkmark
      // is found but the image is not, id still holds the image id at the break.
      id = R.id.iv_option_checkmark;
      ImageView ivOptionCheckmark = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionCheckmark == null) {
        break missingId;
      }

      id = R.id.iv_option_image;
      ImageView ivOptionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivOptionImage == null) {
        break missingId;
      }

      id = R.id.option_card_view;
      // The MaterialCardView type comes from the assignment, so a view of another class under this
      // id fails with ClassCastException instead of counting as missing.
      MaterialCardView optionCardView = ViewBindings.findChildViewById(rootView, id);
      if (optionCardView == null) {
        break missingId;
      }

      id = R.id.option_layout;
      LinearLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.tv_option_name;
      TextView tvOptionName = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionName == null) {
        break missingId;
      }

      id = R.id.tv_option_subtitle;
      TextView tvOptionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOptionSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_section_title;
      TextView tvSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionTitle == null) {
        break missingId;
      }

      // Requires a LinearLayout root; any other root type fails this cast only after all lookups
      // have succeeded.
      return new SumupItemOptionBinding((LinearLayout) rootView, ivOptionCheckmark, ivOptionImage,
          optionCardView, optionLayout, tvOptionName, tvOptionSubtitle, tvSectionTitle);
    }
    // Converts the recorded id to a resource name, such as the subtitle's when that is the first
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

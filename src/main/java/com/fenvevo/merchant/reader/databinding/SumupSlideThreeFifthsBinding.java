/*
 * Binds one slide layout with an image, a title and a subtitle under a LinearLayout root. inflate
 * builds the root detached, adds it to parent only when asked, and bind looks up the three
 * children and wraps them with the root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupSlideThreeFifthsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView slideImage;

  public final TextView slideSubtitle;

  public final TextView slideTitle;

  private SumupSlideThreeFifthsBinding(LinearLayout rootView, ImageView slideImage,
      TextView slideSubtitle, TextView slideTitle) {
    this.rootView = rootView;
    this.slideImage = slideImage;
    this.slideSubtitle = slideSubtitle;
    this.slideTitle = slideTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static SumupSlideThreeFifthsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static SumupSlideThreeFifthsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while attach is false still lets the root's layout attributes become params
    // of the parent's type, even when the view is not added here.
    View root = inflater.inflate(R.layout.sumup_slide_three_fifths, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SumupSlideThreeFifthsBinding bind(View rootView) {
    int id;
    missingId: {
      // Children are checked as image, subtitle, then title; the first missing one ends the block
      // and the later ones are not searched.
      id = R.id.slide_image;
      ImageView slideImage = ViewBindings.findChildViewById(rootView, id);
      if (slideImage == null) {
        break missingId;
      }

      id = R.id.slide_subtitle;
      TextView slideSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (slideSubtitle == null) {
        break missingId;
      }

      id = R.id.slide_title;
      TextView slideTitle = ViewBindings.findChildViewById(rootView, id);
      if (slideTitle == null) {
        break missingId;
      }

      // The root cast happens last, so a layout whose root is not a LinearLayout fails with
      // ClassCastException only after all children were found.
      return new SumupSlideThreeFifthsBinding((LinearLayout) rootView, slideImage, slideSubtitle,
          slideTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

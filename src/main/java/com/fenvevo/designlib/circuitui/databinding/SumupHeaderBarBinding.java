/*
 * Binds the header bar layout, whose views are inflated straight into a caller-supplied parent, to
 * seven typed fields: five AppCompatImageView icons and two AppCompatTextView texts. inflate adds
 * the layout to parent and then runs bind on parent itself, so parent becomes the binding's root.
 * bind looks up each id in turn and builds the binding only when all seven exist. Otherwise it
 * throws with the resource name of the first missing id.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

/**
 * A view binding class for the sumup_header_bar.xml layout file
 */
public final class SumupHeaderBarBinding implements ViewBinding {
  /**
   * A plain View rather than a specific layout class. After inflate it is the parent passed in,
   * and bind never casts it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView actionItem;

  @NonNull
  public final AppCompatImageView chevronNavigationIcon;

  @NonNull
  public final AppCompatImageView homeNavigationIcon;

  @NonNull
  public final AppCompatImageView navigationIcon;

  @NonNull
  public final AppCompatImageView overflowMenuItem;

  @NonNull
  public final AppCompatTextView superscriptTitleText;

  @NonNull
  public final AppCompatTextView titleText;

  private SumupHeaderBarBinding(@NonNull View rootView, @NonNull AppCompatImageView actionItem,
      @NonNull AppCompatImageView chevronNavigationIcon,
      @NonNull AppCompatImageView homeNavigationIcon, @NonNull AppCompatImageView navigationIcon,
      @NonNull AppCompatImageView overflowMenuItem,
      @NonNull AppCompatTextView superscriptTitleText, @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.actionItem = actionItem;
    this.chevronNavigationIcon = chevronNavigationIcon;
    this.homeNavigationIcon = homeNavigationIcon;
    this.navigationIcon = navigationIcon;
    this.overflowMenuItem = overflowMenuItem;
    this.superscriptTitleText = superscriptTitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupHeaderBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Explicit check in spite of @NonNull, because the annotation is not enforced at run time. The
    // NullPointerException carries the message parent and is thrown before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so its views become children of
    // parent. The return value is not needed because bind searches parent directly.
    inflater.inflate(R.layout.sumup_header_bar, parent);
    return bind(parent);
  }

  /**
   * Also works on a parent that already holds these views; rootView is kept as the root with no
   * cast.
   */
  @NonNull
  public static SumupHeaderBarBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, actionItem through titleText; any null jumps past the return to
    // the error path.
    missingId: {
      id = R.id.actionItem;
      AppCompatImageView actionItem = ViewBindings.findChildViewById(rootView, id);
      if (actionItem == null) {
        break missingId;
      }

      id = R.id.chevronNavigationIcon;
      AppCompatImageView chevronNavigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (chevronNavigationIcon == null) {
        break missingId;
      }

      id = R.id.homeNavigationIcon;
      AppCompatImageView homeNavigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeNavigationIcon == null) {
        break missingId;
      }

      id = R.id.navigationIcon;
      AppCompatImageView navigationIcon = ViewBindings.findChildViewById(rootView, id);
      if (navigationIcon == null) {
        break missingId;
      }

      id = R.id.overflowMenuItem;
      AppCompatImageView overflowMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (overflowMenuItem == null) {
        break missingId;
      }

      id = R.id.superscriptTitleText;
      AppCompatTextView superscriptTitleText = ViewBindings.findChildViewById(rootView, id);
      if (superscriptTitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new SumupHeaderBarBinding(rootView, actionItem, chevronNavigationIcon,
          homeNavigationIcon, navigationIcon, overflowMenuItem, superscriptTitleText, titleText);
    }
    // id names the lookup that failed. For example, if overflowMenuItem is missing after four
    // successful lookups, the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the multi-line navigation list item layout, inflated into a caller-supplied parent, to
 * seventeen typed views. Among them are five TextViews, three AppCompatImageViews, a RadioButton,
 * two SumUpStatusPill instances, a SumUpStatusLine, three Guidelines, a Space and a divider.
 * inflate attaches the layout to parent and hands parent to bind. bind resolves each id in
 * alphabetical order and calls the private constructor only once all seventeen are found. A
 * missing id ends binding with a NullPointerException carrying that id's resource name; the
 * resulting fields are final and never reassigned.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpStatusLine;
import com.fenvevo.designlib.circuitui.components.SumUpStatusPill;

/**
 * A view binding class for the sumup_multi_line_navigation_list_item.xml layout file
 */
public final class SumupMultiLineNavigationListItemBinding implements ViewBinding {
  /**
   * Not cast to any layout type; after inflate it is the parent view group itself.
   */
  @NonNull
  private final View rootView;

  /**
   * The three Guideline fields are required lookups, the same as the visible content views.
   */
  @NonNull
  public final Guideline bottomGuide;

  /**
   * Typed as a plain View, so the divider id may sit on any view class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemDetail;

  @NonNull
  public final AppCompatImageView itemIcon;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final AppCompatImageView navigationCaret;

  /**
   * Typed as the platform RadioButton, so any RadioButton subclass under radio_button passes. An
   * unrelated class fails the generic lookup's cast.
   */
  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final TextView secondLineContentSeparator;

  @NonNull
  public final AppCompatImageView secondaryImage;

  @NonNull
  public final Space startFreeSpace;

  @NonNull
  public final SumUpStatusLine statusLine;

  @NonNull
  public final SumUpStatusPill statusPill;

  /**
   * The second SumUpStatusPill; both pills must exist even though they share a type.
   */
  @NonNull
  public final SumUpStatusPill statusPillEnd;

  @NonNull
  public final Guideline topGuide;

  /**
   * Reached only through bind, with each argument already checked non-null.
   */
  private SumupMultiLineNavigationListItemBinding(@NonNull View rootView,
      @NonNull Guideline bottomGuide, @NonNull View divider, @NonNull TextView itemDescription,
      @NonNull TextView itemDetail, @NonNull AppCompatImageView itemIcon,
      @NonNull TextView itemLabel, @NonNull TextView itemTitle,
      @NonNull AppCompatImageView navigationCaret, @NonNull RadioButton radioButton,
      @NonNull Guideline rightGuide, @NonNull TextView secondLineContentSeparator,
      @NonNull AppCompatImageView secondaryImage, @NonNull Space startFreeSpace,
      @NonNull SumUpStatusLine statusLine, @NonNull SumUpStatusPill statusPill,
      @NonNull SumUpStatusPill statusPillEnd, @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.divider = divider;
    this.itemDescription = itemDescription;
    this.itemDetail = itemDetail;
    this.itemIcon = itemIcon;
    this.itemLabel = itemLabel;
    this.itemTitle = itemTitle;
    this.navigationCaret = navigationCaret;
    this.radioButton = radioButton;
    this.rightGuide = rightGuide;
    this.secondLineContentSeparator = secondLineContentSeparator;
    this.secondaryImage = secondaryImage;
    this.startFreeSpace = startFreeSpace;
    this.statusLine = statusLine;
    this.statusPill = statusPill;
    this.statusPillEnd = statusPillEnd;
    this.topGuide = topGuide;
  }

  /**
   * Returns the view passed to bind, which after inflate is the caller's parent rather than a new
   * layout root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupMultiLineNavigationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Guards against a null parent even though it is annotated @NonNull; the annotation alone does
    // not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout's views to parent, and bind then treats parent as the root. Calling this
    // twice on one parent therefore adds a second set of views.
    inflater.inflate(R.layout.sumup_multi_line_navigation_list_item, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupMultiLineNavigationListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before searching, so on a break id names the view that was not found.
    missingId: {
      id = R.id.bottom_guide;
      Guideline bottomGuide = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuide == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_detail;
      TextView itemDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail == null) {
        break missingId;
      }

      id = R.id.item_icon;
      AppCompatImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_label;
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.navigation_caret;
      AppCompatImageView navigationCaret = ViewBindings.findChildViewById(rootView, id);
      if (navigationCaret == null) {
        break missingId;
      }

      id = R.id.radio_button;
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, id);
      if (radioButton == null) {
        break missingId;
      }

      id = R.id.right_guide;
      Guideline rightGuide = ViewBindings.findChildViewById(rootView, id);
      if (rightGuide == null) {
        break missingId;
      }

      id = R.id.second_line_content_separator;
      TextView secondLineContentSeparator = ViewBindings.findChildViewById(rootView, id);
      if (secondLineContentSeparator == null) {
        break missingId;
      }

      id = R.id.secondary_image;
      AppCompatImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.start_free_space;
      Space startFreeSpace = ViewBindings.findChildViewById(rootView, id);
      if (startFreeSpace == null) {
        break missingId;
      }

      id = R.id.status_line;
      SumUpStatusLine statusLine = ViewBindings.findChildViewById(rootView, id);
      if (statusLine == null) {
        break missingId;
      }

      id = R.id.status_pill;
      SumUpStatusPill statusPill = ViewBindings.findChildViewById(rootView, id);
      if (statusPill == null) {
        break missingId;
      }

      id = R.id.status_pill_end;
      SumUpStatusPill statusPillEnd = ViewBindings.findChildViewById(rootView, id);
      if (statusPillEnd == null) {
        break missingId;
      }

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // Five TextView and three Guideline parameters share types, so this argument order must
      // track the constructor exactly. A swap compiles but wires the wrong views.
      return new SumupMultiLineNavigationListItemBinding(rootView, bottomGuide, divider,
          itemDescription, itemDetail, itemIcon, itemLabel, itemTitle, navigationCaret,
          radioButton, rightGuide, secondLineContentSeparator, secondaryImage, startFreeSpace,
          statusLine, statusPill, statusPillEnd, topGuide);
    }
    // For example, a layout lacking status_pill_end gets through fifteen lookups and breaks at the
    // sixteenth, and the message reports the resource name of R.id.status_pill_end.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

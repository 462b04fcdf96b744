/*
 * Binds the multi-line action list item layout, inflated into a caller-supplied parent, to
 * fourteen typed views. These are text fields, an icon and a secondary image, a MaterialCheckBox,
 * a SumUpStatusLine, the ConstraintLayout Guideline and Barrier helpers, a Space and a divider.
 * inflate attaches the layout to parent and calls bind on parent. bind checks each id in
 * alphabetical field order and passes the views to the private constructor only when all fourteen
 * are present. A missing id aborts binding with a NullPointerException that names it, so a layout
 * edit that drops or renames an id fails at bind time.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.imageview.ShapeableImageView;
import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpStatusLine;

/**
 * A view binding class for the sumup_multi_line_action_list_item.xml layout file
 */
public final class SumupMultiLineActionListItemBinding implements ViewBinding {
  /**
   * The same object passed to bind; on the inflate path this is parent, so getRoot returns the
   * caller's own view group.
   */
  @NonNull
  private final View rootView;

  /**
   * The Guideline and Barrier fields are looked up and required like any other view, so they too
   * must carry their ids in the layout.
   */
  @NonNull
  public final Guideline bottomGuide;

  /**
   * Declared as a plain View, so any view class under the divider id satisfies bind without a cast
   * failure.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final Barrier endElementsBarrier;

  @NonNull
  public final MaterialCheckBox itemCheckbox;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ShapeableImageView itemIcon;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView secondLineContentSeparator;

  @NonNull
  public final AppCompatImageView secondaryImage;

  /**
   * An android.widget.Space, which draws nothing, yet bind still requires it.
   */
  @NonNull
  public final Space startFreeSpace;

  @NonNull
  public final SumUpStatusLine statusLine;

  @NonNull
  public final Guideline topGuide;

  @NonNull
  public final Barrier verticalCenterBarrier;

  /**
   * Private, so instances come only from bind, which passes non-null views in the same order as
   * the fields.
   */
  private SumupMultiLineActionListItemBinding(@NonNull View rootView,
      @NonNull Guideline bottomGuide, @NonNull View divider, @NonNull Barrier endElementsBarrier,
      @NonNull MaterialCheckBox itemCheckbox, @NonNull TextView itemDescription,
      @NonNull ShapeableImageView itemIcon, @NonNull TextView itemLabel,
      @NonNull TextView itemTitle, @NonNull TextView secondLineContentSeparator,
      @NonNull AppCompatImageView secondaryImage, @NonNull Space startFreeSpace,
      @NonNull SumUpStatusLine statusLine, @NonNull Guideline topGuide,
      @NonNull Barrier verticalCenterBarrier) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.divider = divider;
    this.endElementsBarrier = endElementsBarrier;
    this.itemCheckbox = itemCheckbox;
    this.itemDescription = itemDescription;
    this.itemIcon = itemIcon;
    this.itemLabel = itemLabel;
    this.itemTitle = itemTitle;
    this.secondLineContentSeparator = secondLineContentSeparator;
    this.secondaryImage = secondaryImage;
    this.startFreeSpace = startFreeSpace;
    this.statusLine = statusLine;
    this.topGuide = topGuide;
    this.verticalCenterBarrier = verticalCenterBarrier;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupMultiLineActionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent rather than inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Views are added as children of parent; the result of inflate is dropped and parent is bound
    // directly.
    inflater.inflate(R.layout.sumup_multi_line_action_list_item, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupMultiLineActionListItemBinding bind(@NonNull View rootView) {
    int id;
    // Fourteen lookups run in sequence; the first null jumps out of this block with id left at
    // that lookup.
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

      id = R.id.end_elements_barrier;
      Barrier endElementsBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endElementsBarrier == null) {
        break missingId;
      }

      id = R.id.item_checkbox;
      // The generic lookup casts to MaterialCheckBox. A view of another class under item_checkbox
      // therefore gives a ClassCastException here, not the missing-view error.
      MaterialCheckBox itemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckbox == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ShapeableImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      id = R.id.vertical_center_barrier;
      Barrier verticalCenterBarrier = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenterBarrier == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Several parameters share a
      // type (four TextViews, two Guidelines, two Barriers), so a swap would still compile.
      return new SumupMultiLineActionListItemBinding(rootView, bottomGuide, divider,
          endElementsBarrier, itemCheckbox, itemDescription, itemIcon, itemLabel, itemTitle,
          secondLineContentSeparator, secondaryImage, startFreeSpace, statusLine, topGuide,
          verticalCenterBarrier);
    }
    // For example, if every lookup through status_line succeeds but top_guide is absent, id holds
    // R.id.top_guide and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

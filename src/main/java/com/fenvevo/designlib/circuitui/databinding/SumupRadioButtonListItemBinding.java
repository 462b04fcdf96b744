/*
 * Binds a radio-button list row whose views are inflated straight into a caller's parent rather
 * than under a root of their own. inflate requires a parent, inflates
 * R.layout.sumup_radio_button_list_item into it and binds against that parent, so getRoot returns
 * the parent. bind looks up eight views by id, including three Guidelines and a plain divider. It
 * throws a NullPointerException naming the first one that is absent.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

public final class SumupRadioButtonListItemBinding implements ViewBinding {
  /**
   * Typed as plain View because it is whatever view was handed to bind, which is the caller's
   * parent when reached through inflate.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline bottomGuide;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayoutCompat itemContent;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final RadioButton radioButton;

  @NonNull
  public final Guideline rightGuide;

  @NonNull
  public final Guideline topGuide;

  /**
   * Stores rootView uncast. Only the child fields carry specific view types.
   */
  private SumupRadioButtonListItemBinding(@NonNull View rootView, @NonNull Guideline bottomGuide,
      @NonNull View divider, @NonNull LinearLayoutCompat itemContent,
      @NonNull TextView itemDescription, @NonNull TextView itemTitle,
      @NonNull RadioButton radioButton, @NonNull Guideline rightGuide,
      @NonNull Guideline topGuide) {
    this.rootView = rootView;
    this.bottomGuide = bottomGuide;
    this.divider = divider;
    this.itemContent = itemContent;
    this.itemDescription = itemDescription;
    this.itemTitle = itemTitle;
    this.radioButton = radioButton;
    this.rightGuide = rightGuide;
    this.topGuide = topGuide;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupRadioButtonListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent before inflating, with the message "parent". The @NonNull annotation
    // alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so no addView is needed and
    // the binding only ever exists attached.
    inflater.inflate(R.layout.sumup_radio_button_list_item, parent);
    // Binding the parent, not the inflated result, means the lookups search all of parent's
    // children. If parent already holds views with these ids, for example from an earlier row,
    // findChildViewById returns the first match in child order, which may not be the newly
    // inflated one.
    return bind(parent);
  }

  @NonNull
  public static SumupRadioButtonListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow field order, so a parent missing both divider and radio_button reports
    // divider.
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

      id = R.id.item_content;
      LinearLayoutCompat itemContent = ViewBindings.findChildViewById(rootView, id);
      if (itemContent == null) {
        break missingId;
      }

      id = R.id.item_description;
      TextView itemDescription = ViewBindings.findChildViewById(rootView, id);
      if (itemDescription == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = ViewBindings.findChildViewById(rootView, id);
      if (itemTitle == null) {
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

      id = R.id.top_guide;
      Guideline topGuide = ViewBindings.findChildViewById(rootView, id);
      if (topGuide == null) {
        break missingId;
      }

      // No cast is needed, because rootView is stored as the plain View it arrived as.
      return new SumupRadioButtonListItemBinding(rootView, bottomGuide, divider, itemContent, itemDescription, itemTitle, radioButton, rightGuide, topGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

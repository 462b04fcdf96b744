/*
 * Holds typed references to the views of the read-card layout, so callers can skip repeated id
 * lookups. Both inflate overloads build the view tree from R.layout.sumup_fragment_read_card and
 * pass it to bind. bind looks up each of the eleven required child views by id, then either builds
 * the binding or throws on the first view that is absent. The constructor is private, so bind is
 * the only way an instance is made. Every public field is final and non-null once construction
 * succeeds.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentReadCardBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as RelativeLayout rather than
   * plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Declared as plain View, so callers get only View methods here unless they cast.
   */
  @NonNull
  public final View batteryFillLevel;

  @NonNull
  public final TextView batteryLevel;

  @NonNull
  public final LinearLayout batteryLevelLayout;

  @NonNull
  public final ImageView cardReaderOverlay;

  @NonNull
  public final RelativeLayout cardReaderPinplusBatteryWarning;

  @NonNull
  public final ImageView cardReaderPinplusBatteryWarningFrame;

  @NonNull
  public final ImageView cardReaderPinplusBatteryWarningIndicator;

  @NonNull
  public final ImageView cardReaderStatusImage;

  @NonNull
  public final FrameLayout groupCardReader;

  @NonNull
  public final TextView lowBatteryWarning;

  @NonNull
  public final TextView readerInstruction;

  /**
   * Only stores references; the check that each view exists happens in bind before this runs.
   */
  private SumupFragmentReadCardBinding(@NonNull RelativeLayout rootView,
      @NonNull View batteryFillLevel, @NonNull TextView batteryLevel,
      @NonNull LinearLayout batteryLevelLayout, @NonNull ImageView cardReaderOverlay,
      @NonNull RelativeLayout cardReaderPinplusBatteryWarning,
      @NonNull ImageView cardReaderPinplusBatteryWarningFrame,
      @NonNull ImageView cardReaderPinplusBatteryWarningIndicator,
      @NonNull ImageView cardReaderStatusImage, @NonNull FrameLayout groupCardReader,
      @NonNull TextView lowBatteryWarning, @NonNull TextView readerInstruction) {
    this.rootView = rootView;
    this.batteryFillLevel = batteryFillLevel;
    this.batteryLevel = batteryLevel;
    this.batteryLevelLayout = batteryLevelLayout;
    this.cardReaderOverlay = cardReaderOverlay;
    this.cardReaderPinplusBatteryWarning = cardReaderPinplusBatteryWarning;
    this.cardReaderPinplusBatteryWarningFrame = cardReaderPinplusBatteryWarningFrame;
    this.cardReaderPinplusBatteryWarningIndicator = cardReaderPinplusBatteryWarningIndicator;
    this.cardReaderStatusImage = cardReaderStatusImage;
    this.groupCardReader = groupCardReader;
    this.lowBatteryWarning = lowBatteryWarning;
    this.readerInstruction = readerInstruction;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentReadCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentReadCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, LayoutInflater returns the layout's own root rather than parent,
    // while a non-null parent still supplies layout params for it; attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.sumup_fragment_read_card, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it
      // directly.
      parent.addView(root);
    }
    // Attached or not, the root goes through the same lookups as a view inflated elsewhere.
    return bind(root);
  }

  @NonNull
  public static SumupFragmentReadCardBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set.
    int id;
    // Lookups run in declaration order and stop at the first gap: if battery_level is missing,
    // battery_fill_level is found, id becomes R.id.battery_level, the search returns null, and the
    // nine later ids are never checked.
    missingId: {
      id = R.id.battery_fill_level;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself, and
      // returns null when no child has the id.
      View batteryFillLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryFillLevel == null) {
        break missingId;
      }

      id = R.id.battery_level;
      TextView batteryLevel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevel == null) {
        break missingId;
      }

      id = R.id.battery_level_layout;
      LinearLayout batteryLevelLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryLevelLayout == null) {
        break missingId;
      }

      id = R.id.card_reader_overlay;
      ImageView cardReaderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderOverlay == null) {
        break missingId;
      }

      id = R.id.card_reader_pinplus_battery_warning;
      RelativeLayout cardReaderPinplusBatteryWarning = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderPinplusBatteryWarning == null) {
        break missingId;
      }

      id = R.id.card_reader_pinplus_battery_warning_frame;
      ImageView cardReaderPinplusBatteryWarningFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderPinplusBatteryWarningFrame == null) {
        break missingId;
      }

      id = R.id.card_reader_pinplus_battery_warning_indicator;
      ImageView cardReaderPinplusBatteryWarningIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderPinplusBatteryWarningIndicator == null) {
        break missingId;
      }

      id = R.id.card_reader_status_image;
      ImageView cardReaderStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderStatusImage == null) {
        break missingId;
      }

      id = R.id.group_card_reader;
      FrameLayout groupCardReader = ViewBindings.findChildViewById(rootView, id);
      if (groupCardReader == null) {
        break missingId;
      }

      id = R.id.low_battery_warning;
      TextView lowBatteryWarning = ViewBindings.findChildViewById(rootView, id);
      if (lowBatteryWarning == null) {
        break missingId;
      }

      id = R.id.reader_instruction;
      TextView readerInstruction = ViewBindings.findChildViewById(rootView, id);
      if (readerInstruction == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with a ClassCastException instead of the missing-view error.
      return new SumupFragmentReadCardBinding((RelativeLayout) rootView, batteryFillLevel,
          batteryLevel, batteryLevelLayout, cardReaderOverlay, cardReaderPinplusBatteryWarning,
          cardReaderPinplusBatteryWarningFrame, cardReaderPinplusBatteryWarningIndicator,
          cardReaderStatusImage, groupCardReader, lowBatteryWarning, readerInstruction);
    }
    // Reached only after a break; getResourceName turns the int id into its full
    // package:type/entry name, so the message names the view in readable form.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException, so callers catching only other exception
    // types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

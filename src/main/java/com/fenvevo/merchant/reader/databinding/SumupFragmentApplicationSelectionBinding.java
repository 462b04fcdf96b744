/*
 * Binds the application-selection layout: a RelativeLayout root holding a list, a cancel button,
 * an info card with its text and a notice for an empty list. inflate builds the tree and bind
 * finds the five children by id, then the private constructor stores them. Every child is
 * required, so a returned binding has no null fields, and a missing view ends in an exception that
 * names it.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.designlib.circuitui.components.SumUpButton;
import com.fenvevo.merchant.reader.R;

public final class SumupFragmentApplicationSelectionBinding implements ViewBinding {

  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView applicationsList;

  @NonNull
  public final SumUpButton buttonCancel;

  @NonNull
  public final MaterialCardView cardInfoPanel;

  @NonNull
  public final TextView emptyListNotice;

  @NonNull
  public final TextView infoPanelText;

  /**
   * Called only from bind, after every lookup has returned a view.
   */
  private SumupFragmentApplicationSelectionBinding(
      @NonNull RelativeLayout rootView,
      @NonNull ListView applicationsList,
      @NonNull SumUpButton buttonCancel,
      @NonNull MaterialCardView cardInfoPanel,
      @NonNull TextView emptyListNotice,
      @NonNull TextView infoPanelText) {
    this.rootView = rootView;
    this.applicationsList = applicationsList;
    this.buttonCancel = buttonCancel;
    this.cardInfoPanel = cardInfoPanel;
    this.emptyListNotice = emptyListNotice;
    this.infoPanelText = infoPanelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentApplicationSelectionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentApplicationSelectionBinding inflate(
      @NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build fitting layout params; attaching is handled by the check
    // below.
    View root = inflater.inflate(R.layout.sumup_fragment_application_selection, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentApplicationSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id kept for the error message.
    int id;
    // Only the first missing view is reported: if card_info_panel and info_panel_text are both
    // absent, the message names card_info_panel, because it is looked up third.
    missingId: {
      id = R.id.applications_list;
      ListView applicationsList = ViewBindings.findChildViewById(rootView, id);
      if (applicationsList == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      SumUpButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.card_info_panel;
      MaterialCardView cardInfoPanel = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoPanel == null) {
        break missingId;
      }

      id = R.id.empty_list_notice;
      TextView emptyListNotice = ViewBindings.findChildViewById(rootView, id);
      if (emptyListNotice == null) {
        break missingId;
      }

      id = R.id.info_panel_text;
      TextView infoPanelText = ViewBindings.findChildViewById(rootView, id);
      if (infoPanelText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails here with a ClassCastException.
      return new SumupFragmentApplicationSelectionBinding((RelativeLayout) rootView,
          applicationsList, buttonCancel, cardInfoPanel, emptyListNotice, infoPanelText);
    }
    // Converts the numeric id into its full resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

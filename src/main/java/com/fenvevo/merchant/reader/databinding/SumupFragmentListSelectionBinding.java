/*
 * Binds the list-selection layout, a LinearLayout root holding an info label and a RecyclerView of
 * options. inflate builds the tree and defers to bind, which finds both children by id and
 * constructs the binding only when both exist. If either is missing, bind throws naming the first
 * missing id. getRoot hands back the LinearLayout.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupFragmentListSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView infoLabel;

  @NonNull
  public final RecyclerView listOptions;

  private SumupFragmentListSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView infoLabel, @NonNull RecyclerView listOptions) {
    this.rootView = rootView;
    this.infoLabel = infoLabel;
    this.listOptions = listOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentListSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentListSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_fragment_list_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentListSelectionBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // info_label is checked before list_options, so if both are missing the exception names
    // info_label. id keeps its last assigned value when the block is left by break.
    missingId: {
      id = R.id.info_label;
      TextView infoLabel = ViewBindings.findChildViewById(rootView, id);
      if (infoLabel == null) {
        break missingId;
      }

      id = R.id.list_options;
      RecyclerView listOptions = ViewBindings.findChildViewById(rootView, id);
      if (listOptions == null) {
        break missingId;
      }

      // Requires a LinearLayout root; a different root type throws ClassCastException here
      // instead.
      return new SumupFragmentListSelectionBinding((LinearLayout) rootView, infoLabel, listOptions);
    }
    // Reached only through a break; the numeric id is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

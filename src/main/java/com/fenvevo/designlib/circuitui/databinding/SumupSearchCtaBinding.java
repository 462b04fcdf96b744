/*
 * Binds the sumup_search_cta layout by inflating its views straight into a caller-given parent,
 * which then serves as the binding's root. bind needs only tv_search to be found under that root;
 * otherwise it throws with the missing id's name.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

public final class SumupSearchCtaBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView tvSearch;

  private SumupSearchCtaBinding(@NonNull View rootView, @NonNull AppCompatTextView tvSearch) {
    this.rootView = rootView;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupSearchCtaBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // There is no overload without a parent: the layout's views are added into it and it becomes
    // the root handed to bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The view returned by inflate is ignored; bind works on parent itself, so getRoot returns the
    // caller's own ViewGroup.
    inflater.inflate(R.layout.sumup_search_cta, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupSearchCtaBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.tv_search;
      AppCompatTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      return new SumupSearchCtaBinding(rootView, tvSearch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

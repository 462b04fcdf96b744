/*
 * Binds the image loading layout, which inflate adds into a caller-supplied parent, to its single
 * AppCompatImageView loader, found by id under the root that bind receives.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

/**
 * A view binding class for the sumup_image_load_progress.xml layout file
 */
public final class SumupImageLoadProgressBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivLoader;

  private SumupImageLoadProgressBinding(@NonNull View rootView,
      @NonNull AppCompatImageView ivLoader) {
    this.rootView = rootView;
    this.ivLoader = ivLoader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupImageLoadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent before inflating.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The layout's views join parent, and parent is what bind stores as the root.
    inflater.inflate(R.layout.sumup_image_load_progress, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupImageLoadProgressBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, the throw below can be reached only when iv_loader is missing, so the
    // message always names that id.
    missingId: {
      id = R.id.iv_loader;
      AppCompatImageView ivLoader = ViewBindings.findChildViewById(rootView, id);
      if (ivLoader == null) {
        break missingId;
      }

      return new SumupImageLoadProgressBinding(rootView, ivLoader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

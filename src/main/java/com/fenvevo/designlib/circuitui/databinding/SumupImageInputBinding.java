/*
 * Binds the image input layout inside a caller-supplied parent. inflate adds the layout's views to
 * parent. bind then finds the call-to-action image, the input ShapeableImageView and the
 * SumUpImageInputProgress by id. The binding is built only when all three are found; otherwise a
 * NullPointerException names the missing id.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.fenvevo.designlib.circuitui.R;
import com.fenvevo.designlib.circuitui.components.SumUpImageInputProgress;

/**
 * A view binding class for the sumup_image_input.xml layout file
 */
public final class SumupImageInputBinding implements ViewBinding {
  /**
   * The parent given to inflate, or whatever view was passed to bind; it is never cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView ivCta;

  @NonNull
  public final ShapeableImageView ivInput;

  @NonNull
  public final SumUpImageInputProgress progress;

  private SumupImageInputBinding(@NonNull View rootView, @NonNull AppCompatImageView ivCta,
      @NonNull ShapeableImageView ivInput, @NonNull SumUpImageInputProgress progress) {
    this.rootView = rootView;
    this.ivCta = ivCta;
    this.ivInput = ivInput;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupImageInputBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects a null parent with the message parent before anything is inflated, since @NonNull
    // alone does not stop a null at run time.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the layout to parent, so bind below receives parent and not a separate layout root.
    inflater.inflate(R.layout.sumup_image_input, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupImageInputBinding bind(@NonNull View rootView) {
    int id;
    // Checked in the order iv_cta, iv_input, progress; the first null breaks to the throw with id
    // still set to that lookup.
    missingId: {
      id = R.id.iv_cta;
      AppCompatImageView ivCta = ViewBindings.findChildViewById(rootView, id);
      if (ivCta == null) {
        break missingId;
      }

      id = R.id.iv_input;
      ShapeableImageView ivInput = ViewBindings.findChildViewById(rootView, id);
      if (ivInput == null) {
        break missingId;
      }

      id = R.id.progress;
      SumUpImageInputProgress progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      return new SumupImageInputBinding(rootView, ivCta, ivInput, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

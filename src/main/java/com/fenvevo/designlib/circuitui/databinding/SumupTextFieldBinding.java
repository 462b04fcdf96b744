/*
 * Binds the sumup_text_field layout, inflated straight into a required parent that doubles as the
 * root. bind looks up six children (a LinearLayoutCompat container, an EditText input, and label,
 * description, prefix and suffix texts) and returns a binding only when each is found. Any miss
 * breaks out of the labeled block to a single throw naming that id.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.designlib.circuitui.R;

public final class SumupTextFieldBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final TextView description;

  @NonNull
  public final EditText inputField;

  @NonNull
  public final TextView label;

  @NonNull
  public final TextView prefix;

  @NonNull
  public final TextView suffix;

  private SumupTextFieldBinding(@NonNull View rootView, @NonNull LinearLayoutCompat container,
      @NonNull TextView description, @NonNull EditText inputField, @NonNull TextView label,
      @NonNull TextView prefix, @NonNull TextView suffix) {
    this.rootView = rootView;
    this.container = container;
    this.description = description;
    this.inputField = inputField;
    this.label = label;
    this.prefix = prefix;
    this.suffix = suffix;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupTextFieldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected before inflation because the views are attached to it and bind
    // runs on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.sumup_text_field, parent);
    return bind(parent);
  }

  @NonNull
  public static SumupTextFieldBinding bind(@NonNull View rootView) {
    // On a missing child view, id holds the id that was not found.
    int id;
    missingId: {
      // Checks go container, description, inputField, label, prefix, suffix; with description and
      // suffix both missing, the break happens at description, suffix is never checked, and only
      // description is reported.
      id = R.id.container;
      LinearLayoutCompat container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.inputField;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.prefix;
      TextView prefix = ViewBindings.findChildViewById(rootView, id);
      if (prefix == null) {
        break missingId;
      }

      id = R.id.suffix;
      TextView suffix = ViewBindings.findChildViewById(rootView, id);
      if (suffix == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded, so every public field is non-null.
      return new SumupTextFieldBinding(rootView, container, description, inputField, label, prefix,
          suffix);
    }
    // getResourceName turns the failed id into package:id/entry text, for example ending in
    // id/suffix when only suffix is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the PIN layout: a ConstraintLayout root holding a LinearLayout container and a
 * TextInputEditText. inflate builds it from R.layout.sumup_pin, and bind finds both children by
 * id. If either is absent, bind throws a NullPointerException naming the first one it could not
 * find.
 */
package com.fenvevo.designlib.circuitui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.fenvevo.designlib.circuitui.R;

public final class SumupPinBinding implements ViewBinding {
  /**
   * ConstraintLayout root returned by getRoot. It is not looked up by id, only cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout pinContainer;

  @NonNull
  public final TextInputEditText pinInvisibleEditText;

  private SumupPinBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout pinContainer,
      @NonNull TextInputEditText pinInvisibleEditText) {
    this.rootView = rootView;
    this.pinContainer = pinContainer;
    this.pinInvisibleEditText = pinInvisibleEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupPinBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation. The root is neither given LayoutParams from a parent nor added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies LayoutParams. addView attaches it afterwards
    // when requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.sumup_pin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupPinBinding bind(@NonNull View rootView) {
    int id;
    // pin_container is checked before pin_invisible_edit_text, so if both are absent the error
    // names pin_container.
    missingId: {
      id = R.id.pin_container;
      LinearLayout pinContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinContainer == null) {
        break missingId;
      }

      id = R.id.pin_invisible_edit_text;
      TextInputEditText pinInvisibleEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinInvisibleEditText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // ConstraintLayout.
      return new SumupPinBinding((ConstraintLayout) rootView, pinContainer, pinInvisibleEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

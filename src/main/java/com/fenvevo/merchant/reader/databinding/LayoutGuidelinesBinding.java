/*
 * Gives typed access to the left and right Guideline views of the guidelines layout. Unlike the
 * other bindings, inflate() adds the layout straight into the given parent and then binds that
 * parent, so the returned root is the parent itself. bind() finds both guidelines among the root's
 * descendants and fails with the missing view's resource name if either is absent.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class LayoutGuidelinesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  private LayoutGuidelinesBinding(@NonNull View rootView, @NonNull Guideline guidelineLeft,
      @NonNull Guideline guidelineRight) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGuidelinesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent doubles as the root passed to bind(), so a null parent is rejected up front with
    // its name in the message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to a non-null parent, so no addView step follows.
    inflater.inflate(R.layout.layout_guidelines, parent);
    return bind(parent);
  }

  @NonNull
  public static LayoutGuidelinesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRight == null) {
        break missingId;
      }

      return new LayoutGuidelinesBinding(rootView, guidelineLeft, guidelineRight);
    }
    // id still holds the lookup that failed, so a missing right guideline reports guideline_right
    // even though the left one was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to a RelativeLayout layout holding a nested RelativeLayout container and a
 * logo ImageView. inflate() builds the view tree, attaches it when asked, and delegates to bind().
 * bind() finds the container and then the logo among the root's descendants, and throws with the
 * resource name of the first one it cannot find.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupActivityAuthLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A RelativeLayout nested inside the root, not the root itself; the root is kept separately and
   * returned by getRoot().
   */
  @NonNull
  public final RelativeLayout containerAutoLogin;

  @NonNull
  public final ImageView sumupLogo;

  private SumupActivityAuthLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerAutoLogin, @NonNull ImageView sumupLogo) {
    this.rootView = rootView;
    this.containerAutoLogin = containerAutoLogin;
    this.sumupLogo = sumupLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent, so the result is detached and bound on its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupActivityAuthLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sumup_activity_auth_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupActivityAuthLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.container_auto_login;
      RelativeLayout containerAutoLogin = ViewBindings.findChildViewById(rootView, id);
      if (containerAutoLogin == null) {
        break missingId;
      }

      id = R.id.sumup_logo;
      ImageView sumupLogo = ViewBindings.findChildViewById(rootView, id);
      if (sumupLogo == null) {
        break missingId;
      }

      // Container and logo must both have been found to get here; the root cast requires a
      // RelativeLayout root.
      return new SumupActivityAuthLoginBinding((RelativeLayout) rootView, containerAutoLogin,
          sumupLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

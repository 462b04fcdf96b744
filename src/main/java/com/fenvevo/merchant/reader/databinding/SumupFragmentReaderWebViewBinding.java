/*
 * Holds typed references to the web-view layout: an app bar, a swipe-refresh container, a toolbar
 * and a WebView. Both inflate overloads build R.layout.sumup_fragment_reader_web_view and pass it
 * to bind. bind requires all four views and throws on the first one absent. The private
 * constructor means every instance comes from bind with all four fields non-null.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.fenvevo.merchant.reader.R;

public final class SumupFragmentReaderWebViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final WebView webViewCustom;

  private SumupFragmentReaderWebViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull MaterialToolbar toolbar, @NonNull WebView webViewCustom) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.webViewCustom = webViewCustom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupFragmentReaderWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupFragmentReaderWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's root rather than parent, while
    // parent still supplies layout params; attaching follows separately.
    View root = inflater.inflate(R.layout.sumup_fragment_reader_web_view, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupFragmentReaderWebViewBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set.
    int id;
    // Lookups run in declaration order and stop at the first gap. For example, if toolbar is
    // missing, app_bar_layout and swipe_refresh_layout are found, id becomes R.id.toolbar, and
    // web_view_custom is never searched.
    missingId: {
      id = R.id.app_bar_layout;
      // The search covers children of rootView only, so an id carried by the root itself is not
      // matched.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view_custom;
      WebView webViewCustom = ViewBindings.findChildViewById(rootView, id);
      if (webViewCustom == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; another root type fails here with a
      // ClassCastException.
      return new SumupFragmentReaderWebViewBinding((LinearLayout) rootView, appBarLayout,
          swipeRefreshLayout, toolbar, webViewCustom);
    }
    // Reached only after a break; getResourceName turns the int id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a reader list card whose MaterialCardView root holds a ConstraintLayout container with an
 * icon and a name text. The inflate overloads inflate the card and pass its root to bind. bind
 * looks up the icon, container and name by id and throws with the first missing id; otherwise it
 * wraps them together with the root.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.fenvevo.merchant.reader.R;

public final class SumupItemReaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivReaderIcon;

  @NonNull
  public final ConstraintLayout readerItemContainer;

  /**
   * Refers to the same object as rootView, exposed under a second name.
   */
  @NonNull
  public final MaterialCardView readerItemRoot;

  @NonNull
  public final TextView tvReaderName;

  private SumupItemReaderBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivReaderIcon, @NonNull ConstraintLayout readerItemContainer,
      @NonNull MaterialCardView readerItemRoot, @NonNull TextView tvReaderName) {
    this.rootView = rootView;
    this.ivReaderIcon = ivReaderIcon;
    this.readerItemContainer = readerItemContainer;
    this.readerItemRoot = readerItemRoot;
    this.tvReaderName = tvReaderName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupItemReaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupItemReaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the card root as the returned view; a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sumup_item_reader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupItemReaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      id = R.id.iv_reader_icon;
      ImageView ivReaderIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivReaderIcon == null) {
        break missingId;
      }

      id = R.id.reader_item_container;
      ConstraintLayout readerItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (readerItemContainer == null) {
        break missingId;
      }

      // The card root is cast rather than looked up, so it cannot be missing; id keeps the
      // container's value, which the next step overwrites before any break.
      MaterialCardView readerItemRoot = (MaterialCardView) rootView;

      id = R.id.tv_reader_name;
      TextView tvReaderName = ViewBindings.findChildViewById(rootView, id);
      if (tvReaderName == null) {
        break missingId;
      }

      // The root and readerItemRoot come from equal casts, so a non-card root has already failed
      // at the earlier cast.
      return new SumupItemReaderBinding((MaterialCardView) rootView, ivReaderIcon,
          readerItemContainer, readerItemRoot, tvReaderName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

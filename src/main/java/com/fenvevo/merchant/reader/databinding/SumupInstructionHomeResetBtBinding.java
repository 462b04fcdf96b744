/*
 * Binds a reset screen layout in which a RecyclerView is required, while two guidelines, an image
 * and a title and message text are optional. Inflation hands the root to bind, which looks up each
 * view by id. Absent optional views become null fields that callers must null-check, and only a
 * missing recycler view makes bind throw.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupInstructionHomeResetBtBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Null when the layout has no view under this id; the other nullable fields follow the same
   * rule.
   */
  @Nullable
  public final Guideline guidelineLeft;

  @Nullable
  public final Guideline guidelineRight;

  @Nullable
  public final ImageView imageView;

  @Nullable
  public final TextView instructionMessage;

  @Nullable
  public final TextView instructionTitle;

  @NonNull
  public final RecyclerView resetBtRecyclerView;

  private SumupInstructionHomeResetBtBinding(@NonNull View rootView,
      @Nullable Guideline guidelineLeft, @Nullable Guideline guidelineRight,
      @Nullable ImageView imageView, @Nullable TextView instructionMessage,
      @Nullable TextView instructionTitle, @NonNull RecyclerView resetBtRecyclerView) {
    this.rootView = rootView;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.imageView = imageView;
    this.instructionMessage = instructionMessage;
    this.instructionTitle = instructionTitle;
    this.resetBtRecyclerView = resetBtRecyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupInstructionHomeResetBtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupInstructionHomeResetBtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent for layout params but does not attach, so the inflated root itself
    // is returned; the attach step that follows needs a non-null parent.
    View root = inflater.inflate(R.layout.sumup_instruction_home_reset_bt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupInstructionHomeResetBtBinding bind(@NonNull View rootView) {
    // Only the recycler view is required; the other views may be absent.
    int id;
    // id is overwritten at every lookup, but only the recycler view check can break, so any thrown
    // message always names the recycler view id.
    missingId: {
      id = R.id.guideline_left;
      Guideline guidelineLeft = ViewBindings.findChildViewById(rootView, id);

      id = R.id.guideline_right;
      Guideline guidelineRight = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.instruction_message;
      TextView instructionMessage = ViewBindings.findChildViewById(rootView, id);

      id = R.id.instruction_title;
      TextView instructionTitle = ViewBindings.findChildViewById(rootView, id);

      id = R.id.reset_bt_recycler_view;
      RecyclerView resetBtRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (resetBtRecyclerView == null) {
        break missingId;
      }

      // rootView is kept as a plain View with no cast, so a root of any view type is accepted.
      return new SumupInstructionHomeResetBtBinding(rootView, guidelineLeft, guidelineRight,
          imageView, instructionMessage, instructionTitle, resetBtRecyclerView);
    }
    // Resolves the saved id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

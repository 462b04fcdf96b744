/*
 * Binds a numbered instruction item whose ConstraintLayout root holds number, title and
 * description texts. inflate inflates the item layout and passes the root to bind. bind casts the
 * root, looks up the three text views by id, and throws with the name of the first one that is
 * missing.
 */
package com.fenvevo.merchant.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvevo.merchant.reader.R;

public final class SumupItemInstructionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as the root, not to a separate child view.
   */
  @NonNull
  public final ConstraintLayout instructionItemContainer;

  @NonNull
  public final TextView tvInstructionDescription;

  @NonNull
  public final TextView tvInstructionNumber;

  @NonNull
  public final TextView tvInstructionTitle;

  private SumupItemInstructionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout instructionItemContainer,
      @NonNull TextView tvInstructionDescription, @NonNull TextView tvInstructionNumber,
      @NonNull TextView tvInstructionTitle) {
    this.rootView = rootView;
    this.instructionItemContainer = instructionItemContainer;
    this.tvInstructionDescription = tvInstructionDescription;
    this.tvInstructionNumber = tvInstructionNumber;
    this.tvInstructionTitle = tvInstructionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumupItemInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumupItemInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the item root itself; a true attachToParent needs a
    // non-null parent for the addView below.
    View root = inflater.inflate(R.layout.sumup_item_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumupItemInstructionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // The container is the cast root, not a lookup, so it is never missing; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout instructionItemContainer = (ConstraintLayout) rootView;
      // Lookups run in description, number, title order and the first null breaks out; for
      // example, with the number and title both absent, the message names the number id.
      id = R.id.tv_instruction_description;
      TextView tvInstructionDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionDescription == null) {
        break missingId;
      }

      id = R.id.tv_instruction_number;
      TextView tvInstructionNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionNumber == null) {
        break missingId;
      }

      id = R.id.tv_instruction_title;
      TextView tvInstructionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInstructionTitle == null) {
        break missingId;
      }

      return new SumupItemInstructionBinding((ConstraintLayout) rootView, instructionItemContainer,
          tvInstructionDescription, tvInstructionNumber, tvInstructionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

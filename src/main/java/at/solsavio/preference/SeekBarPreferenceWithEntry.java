/*
 * Extends the AndroidX seek-bar preference so that tapping its value label opens a dialog where a
 * number can be typed. onBindViewHolder wires the click each time the row is bound, showEditDialog
 * builds a dialog pre-filled with the current value, and its OK handler clamps the entry into the
 * min..max range before storing it through setValue. Empty or unparseable input leaves the stored
 * value unchanged, and Cancel only closes the dialog.
 */
package at.solsavio.preference;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.SeekBarPreference;

import at.solsavio.R;

public class SeekBarPreferenceWithEntry extends SeekBarPreference {

  public SeekBarPreferenceWithEntry(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  public SeekBarPreferenceWithEntry(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public SeekBarPreferenceWithEntry(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SeekBarPreferenceWithEntry(Context context) {
    super(context);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);

    // The label is looked up on every bind because the holder's views can be reused; the
    // instanceof test also skips layouts without this id, since findViewById then returns null and
    // instanceof is false for null.
    View valueView = holder.findViewById(R.id.seekbar_value);
    if (valueView instanceof TextView) {
      valueView.setClickable(true);
      valueView.setOnClickListener(v -> showEditDialog());
    }
  }

  private void showEditDialog() {
    Context context = getContext();
    EditText editText = new EditText(context);
    // No signed flag is set, so the keyboard offers plain digits; a minimum below zero can only be
    // reached through the clamping below.
    editText.setInputType(InputType.TYPE_CLASS_NUMBER);

    editText.setText(String.valueOf(getValue()));
    // Places the caret after the pre-filled value so typing continues from the end.
    editText.setSelection(editText.getText().length());

    new AlertDialog.Builder(context)
        .setTitle(getTitle())
        .setMessage("Wert eingeben (" + getMin() + " - " + getMax() + "):")
        .setView(editText)
        .setPositiveButton(
            android.R.string.ok,
            (dialog, which) -> {
              try {
                String text = editText.getText().toString();
                if (!text.isEmpty()) {
                  // A number too large for an int also throws NumberFormatException, which is
                  // caught below, so the dialog closes without changing the value.
                  int val = Integer.parseInt(text);
                  // Out-of-range entries are pulled to the nearest bound, e.g. with min 0 and max
                  // 100 an entry of 250 stores 100.
                  if (val < getMin()) {
                    val = getMin();
                  }
                  if (val > getMax()) {
                    val = getMax();
                  }
                  setValue(val);
                }
              } catch (NumberFormatException ignored) {
              }
            })
        .setNegativeButton(android.R.string.cancel, null)
        .show();
  }
}

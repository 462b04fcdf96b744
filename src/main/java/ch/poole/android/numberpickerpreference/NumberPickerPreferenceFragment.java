/*
 * Shows a NumberPicker in an AlertDialog for a NumberPickerPreference and writes the chosen value
 * back to it. onPrepareDialogBuilder divides the preference's range by its increment, so the
 * picker works in steps, and keeps that increment in a field. onDialogClosed multiplies the picked
 * index by the same increment, so the dialog builder must run before the dialog is closed for the
 * result to scale correctly.
 */
package ch.poole.android.numberpickerpreference;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * Dialog fragment to display NumberPickerPreference value selector
 */
public class NumberPickerPreferenceFragment extends PreferenceDialogFragmentCompat {
    private NumberPicker numberPicker;

    /**
     * Step size shared by dialog building and result reading; 1 means picker values equal
     * preference values.
     */
    private int          increment = 1;

    /**
     * Create a new instance of a NumberPickerPreferenceFragment capturing the values of a Preference for the result
     * 
     * @param key the key of the Preference
     * @return the NumberPickerPreferenceFragment
     */
    public static NumberPickerPreferenceFragment newInstance(final String key) {
        final NumberPickerPreferenceFragment fragment = new NumberPickerPreferenceFragment();
        final Bundle b = new Bundle(1);
        // The base dialog fragment reads the preference key back from ARG_KEY to find the
        // preference this dialog edits.
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        final NumberPickerPreference pref = (NumberPickerPreference) getPreference();
        // Clamped to at least 1 so the divisions below never divide by zero or by a negative step.
        increment = Math.max(1, pref.getIncrement());
        // force min to multiple of increment rounding down
        final int minValue = pref.getMinValue() / increment;
        // Integer division rounds both bounds down, e.g. min 5, max 23, increment 10 gives picker
        // indexes 0 to 2.
        final int maxValue = pref.getMaxValue() / increment;

        numberPicker = new NumberPicker(getContext());

        if (increment > 1) {
            // Labels show real values rather than indexes, e.g. indexes 0..2 with increment 10
            // display "0", "10", "20".
            String[] displayedValues = new String[maxValue - minValue + 1];
            for (int i = minValue; i <= maxValue; i++) {
                displayedValues[i - minValue] = Integer.toString(i * increment);
            }
            numberPicker.setDisplayedValues(displayedValues);
        }

        numberPicker.setMinValue(minValue);
        numberPicker.setMaxValue(maxValue);
        // The stored value is scaled down too, e.g. 37 with increment 10 selects index 3, shown as
        // 30.
        numberPicker.setValue(pref.getSelectedValue() / increment);
        numberPicker.setWrapSelectorWheel(pref.isWrapSelectorWheel());
        numberPicker.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setGravity(Gravity.CENTER);
        layout.addView(numberPicker);
        builder.setView(layout);
    }

    @Override
    public void onDialogClosed(boolean positive) {
        final NumberPickerPreference pref = (NumberPickerPreference) getPreference();
        // numberPicker is null if the dialog was never built, so nothing is saved then.
        if (positive && numberPicker != null) {
            int value = numberPicker.getValue() * increment;

            // The change listener may veto the value; only an accepted value is stored, shown in
            // the summary and persisted.
            if (pref.callChangeListener(value)) {
                pref.setSelectedValue(value);
                pref.updateSummary();
                pref.persist();
            }
        }
    }
}

package com.fenvevo.designlib.circuitui.components

import android.text.InputType
import com.fenvevo.designlib.circuitui.R

/**
 * A [PinType] is a set of valid characters for a pin input field.
 */
public enum class PinType(
    public val validCharacters: Int,
    public val inputType: Int,
) {
    /**
     * validCharacters holds a string resource id, not the characters themselves.
     */
    ONLY_DIGITS(
        validCharacters = R.string.sumup_pin_valid_only_digits,
        inputType = InputType.TYPE_NUMBER_VARIATION_PASSWORD
    ),
    DIGITS_AND_LETTERS(
        validCharacters = R.string.sumup_pin_valid_letters_and_digits,
        inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
    )
}

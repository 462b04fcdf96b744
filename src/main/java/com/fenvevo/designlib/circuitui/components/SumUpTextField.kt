/*
 * Builds a labelled input field around an inner EditText that can act as text, password, email,
 * phone, number, decimal, percentage or currency amount entry. Construction inflates the layout,
 * reads styled attributes in a set order and installs focus and touch handlers that drive the
 * optional leading and trailing icons. Assigning currencyFormatter switches the field to amount
 * mode, where AmountTextWatcher rewrites each edit into a formatted value kept in amount and
 * bounded by maxAmount. setTextFieldState swaps background, description colour and description
 * icon for each visual state.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.doAfterTextChanged

import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.extensions.compareToBigDecimal
import com.fenvevo.designlib.circuitui.extensions.divideBigDecimal
import com.fenvevo.designlib.circuitui.extensions.getBigDecimal
import com.fenvevo.designlib.circuitui.extensions.getDimensionAsInt
import com.fenvevo.designlib.circuitui.extensions.gone
import com.fenvevo.designlib.circuitui.extensions.isEquals
import com.fenvevo.designlib.circuitui.extensions.visible
import com.fenvevo.designlib.circuitui.models.SumUpTextFieldAction
import com.fenvevo.designlib.circuitui.models.SumUpTextFieldInputType
import com.fenvevo.designlib.circuitui.models.SumUpTextFieldState
import com.fenvevo.designlib.circuitui.models.getSumUpTextFieldActionFromIndex
import com.fenvevo.designlib.circuitui.models.getSumUpTextFieldInputTypeFromIndex
import com.fenvevo.designlib.circuitui.models.getSumUpTextFieldStateFromIndex
import com.fenvevo.designlib.circuitui.utils.DecimalDigitsInputFilter
import com.fenvevo.designlib.circuitui.utils.TopCompoundDrawable
import com.fenvevo.designlib.circuitui.utils.ViewUtils

import java.math.BigDecimal
import java.text.DecimalFormatSymbols

import kotlin.math.pow

/**
 * Implements OnTouchListener itself so onTouch can turn taps on the inner field's compound
 * drawables into icon clicks.
 */
class SumUpTextField @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), View.OnTouchListener {

    /**
     * Both icon setters reapply the compound drawables with the current pair, so changing one icon
     * keeps the other in place.
     */
    private var trailingIcon: Drawable? = null
        set(value) {
            field = value
            inputField.setCompoundDrawables(leadingIcon, null, trailingIcon, null)
        }
    private var leadingIcon: Drawable? = null
        set(value) {
            field = value
            inputField.setCompoundDrawables(leadingIcon, null, trailingIcon, null)
        }
    /**
     * Setting any value, even the default, marks the limit as set, after which over-limit input is
     * clamped to it instead of having its last digit dropped. If the current amount now exceeds
     * the limit, setAmount rewrites the text so AmountTextWatcher clamps it.
     */
    var maxAmount: BigDecimal = DEFAULT_MAX_AMOUNT
        set(value) {
            field = value
            isMaxAmountSet = true
            if (maxAmount < (this.amount ?: BigDecimal.ZERO)) {
                setAmount(this.amount)
            }
        }
    /**
     * Parsed value in amount mode; null means empty or cleared input.
     */
    private var amount: BigDecimal? = null

    private var isMaxAmountSet: Boolean = false
    var allowZeroAmount: Boolean = false
    /**
     * Holds only the watcher from the latest addTextWatcher call.
     */
    private var inputTextWatcher: TextWatcher? = null

    private val label: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.label) }
    val inputField: EditText by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.inputField) }
    private val description: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.description) }
    private val prefixTv: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.prefix) }
    private val suffixTv: TextView by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.suffix) }
    private val container: LinearLayoutCompat by lazy(LazyThreadSafetyMode.NONE) {
        findViewById(R.id.container)
    }
    /**
     * Built on first use with decimalPlaces and fractionalPlaces as they are at that moment; later
     * changes to those fields do not rebuild it. init sets both from attributes before
     * obtainInputType, so XML values reach it.
     */
    private val decimalDigitsInputFilter by lazy(LazyThreadSafetyMode.NONE) {
        DecimalDigitsInputFilter(
            decimalPlaces,
            fractionalPlaces
        )
    }

    private var trailingIconClickedListener: IconClickedListener? = null
    private var trailingIconVisibilityCondition: ((View) -> Boolean)? = null

    private var leadingIconClickedListener: IconClickedListener? = null
    private var leadingIconVisibilityCondition: ((View) -> Boolean)? = null

    /**
     * The icon gets square bounds of its intrinsic height. A given visibility condition is checked
     * right away with this component as the view, while the focus listener later checks it with
     * inputField.
     */
    fun setTrailingDrawable(
        @DrawableRes
        drawableRes: Int,
        iconClickedListener: IconClickedListener,
        iconVisibilityCondition: ((View) -> Boolean)?,
    ) {
        trailingIcon = ViewUtils.getDrawable(context, drawableRes).apply {
            setBounds(0, 0, intrinsicHeight, intrinsicHeight)
        }
        trailingIconClickedListener = iconClickedListener
        trailingIconVisibilityCondition = iconVisibilityCondition
        iconVisibilityCondition?.let { setTrailingDrawableVisibility(it.invoke(this)) }
    }

    fun setLeadingDrawable(
        @DrawableRes
        drawableRes: Int,
        iconClickedListener: IconClickedListener,
        iconVisibilityCondition: ((View) -> Boolean)?,
    ) {
        leadingIcon = ViewUtils.getDrawable(context, drawableRes).apply {
            setBounds(0, 0, intrinsicHeight, intrinsicHeight)
        }
        leadingIconClickedListener = iconClickedListener
        leadingIconVisibilityCondition = iconVisibilityCondition

        iconVisibilityCondition?.let { setLeadingDrawableVisibility(it.invoke(this)) }
    }

    /**
     * Setting lines reapplies min lines and single-line mode; the attribute path in init calls
     * setMinLines directly and leaves this field at its default.
     */
    var lines: Int = DEFAULT_LINE_COUNT
        set(value) {
            field = value
            setMinLines(value)
        }

    var decimalPlaces: Int = DEFAULT_DECIMAL_PLACES

    var fractionalPlaces: Int = DEFAULT_FRACTIONAL_PLACES

    /**
     * Ten to the power of the formatter's decimal places, set in setupAmountTextField and used to
     * scale the typed digits.
     */
    private var factor = 0

    /**
     * Each assignment, null included, reruns setupAmountTextField, which switches the inner field
     * to amount entry.
     */
    var currencyFormatter: CurrencyFormatter? = null
        set(value) {
            field = value
            setupAmountTextField()
        }

    /**
     * Invoked from AmountTextWatcher.afterTextChanged; doAfterTextChanged only stores into it
     * while a formatter is present.
     */
    private var doAfterTextChanged: (Editable?) -> Unit = {}

    /**
     * Shows or hides the prefix view; setupCurrencySymbol writes the same view directly without
     * changing this field.
     */
    var prefix: String? = null
        set(value) {
            field = value
            setPrefixText(value)
        }

    var suffix: String? = null
        set(value) {
            field = value
            setSuffixText(value)
        }

    var doOnFocusChanged: (Boolean) -> Unit = {}

    private var onFocusChanged: View.OnFocusChangeListener? = null

    /**
     * Lets DEFAULT and FOCUSED restore the layout's description colour after ERROR, CONFIRM or
     * WARNING changed it.
     */
    private var defaultDescriptionTextColor: Int = 0

    init {
        inflate(context, R.layout.sumup_text_field, this)

        orientation = VERTICAL
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val horizontalPadding = context.getDimensionAsInt(R.dimen.sumup_text_field_margin)
        // Horizontal padding only; top and bottom stay 0.
        setPadding(horizontalPadding, 0, horizontalPadding, 0)

        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpTextField,
            defStyle,
            0
        )

        try {
            // Stored before the state is applied, so the colour taken is the layout's own colour.
            defaultDescriptionTextColor = description.currentTextColor
            setLabel(typedArray.getString(R.styleable.SumUpTextField_sumupTextFieldLabel))
            setDescription(typedArray.getString(R.styleable.SumUpTextField_sumupTextFieldDescription))
            setHint(typedArray.getString(R.styleable.SumUpTextField_sumupTextFieldHint))
            // Attributes are applied in order: state, digit limits, input type, IME action, max
            // length, lines and zero flag. The digit limits must be stored before obtainInputType,
            // because the decimal filter reads them on first use.
            obtainTextFieldState(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldState,
                    0
                )
            )
            obtainTextFieldDecimalPlaces(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldDecimalPlaces,
                    DEFAULT_DECIMAL_PLACES
                )
            )
            obtainTextFieldFractionalPlaces(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldFractionalPlaces,
                    DEFAULT_FRACTIONAL_PLACES
                )
            )
            obtainInputType(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldInputType,
                    0
                )
            )
            obtainTextFieldAction(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldAction,
                    0
                )
            )
            obtainTextFieldMaxLength(typedArray.getString(R.styleable.SumUpTextField_sumupTextFieldMaxLength))
            // The default of -1 fails the positive check in obtainTextFieldLines, so min lines
            // only change when the attribute is given.
            obtainTextFieldLines(
                typedArray.getInt(
                    R.styleable.SumUpTextField_sumupTextFieldLines,
                    -1
                )
            )
            obtainTextFieldAllowZeroAmount(
                typedArray.getBoolean(
                    R.styleable.SumUpTextField_sumupTextFieldAllowZeroAmount,
                    false
                )
            )
            // On each focus change, an icon with a condition is marked visible only when its
            // condition holds for inputField and the field has focus. The container's pressed
            // state then mirrors focus, and doOnFocusChanged runs last.
            onFocusChanged = View.OnFocusChangeListener { _, hasFocus ->
                trailingIconVisibilityCondition?.let { condition ->
                    trailingIcon?.setVisible(
                        condition.invoke(inputField) && hasFocus,
                        true
                    )
                }
                leadingIconVisibilityCondition?.let { condition ->
                    leadingIcon?.setVisible(
                        condition.invoke(inputField) && hasFocus,
                        true
                    )
                }
                container.isPressed = hasFocus

                doOnFocusChanged.invoke(hasFocus)
            }
            inputField.onFocusChangeListener = onFocusChanged
            // Routes touches on the inner field to onTouch for icon hit tests; amount mode later
            // installs its own touch listener in place of this one.
            inputField.setOnTouchListener(this)
            inputField.setCompoundDrawables(leadingIcon, null, trailingIcon, null)
            // Clearable and percentage both install a trailing icon and listener; with both flags
            // set, the percentage icon, set last, takes the place of the close icon.
            if (typedArray.getBoolean(
                    R.styleable.SumUpTextField_sumupTextFieldIsClearable,
                    false
                )
            ) {
                setUpClearableTextField()
            }
            if (typedArray.getBoolean(
                    R.styleable.SumUpTextField_sumupTextFieldIsPercentage,
                    false
                )
            ) {
                setUpPercentageTextField()
            }
        } finally {
            typedArray.recycle()
        }
    }

    private fun obtainTextFieldLines(lines: Int) {
        if (lines > 0) {
            setMinLines(lines)
        }
    }

    private fun obtainTextFieldAllowZeroAmount(allowZeroAmount: Boolean) {
        this.allowZeroAmount = allowZeroAmount
    }

    private fun obtainTextFieldDecimalPlaces(decimalPlaces: Int) {
        this.decimalPlaces = decimalPlaces
    }

    private fun obtainTextFieldFractionalPlaces(fractionalPlaces: Int) {
        this.fractionalPlaces = fractionalPlaces
    }

    /**
     * The attribute is a string parsed with toInt, so a non-numeric value throws
     * NumberFormatException. A positive value assigns a new filters array holding only one length
     * filter, so filters set earlier, such as the decimal filter from NUMBER_DECIMAL, are not
     * kept.
     */
    private fun obtainTextFieldMaxLength(maxLength: String?) {
        if (!maxLength.isNullOrBlank() && maxLength.toInt() > 0) {
            inputField.filters = arrayOf(InputFilter.LengthFilter(maxLength.toInt()))
        }
    }

    private fun obtainTextFieldAction(action: Int) {
        setTextFieldAction(getSumUpTextFieldActionFromIndex(action))
    }

    /**
     * Actions without a branch leave imeOptions unchanged.
     */
    fun setTextFieldAction(action: SumUpTextFieldAction) {
        when (action) {
            SumUpTextFieldAction.NEXT ->
                inputField.imeOptions = EditorInfo.IME_ACTION_NEXT
            SumUpTextFieldAction.DONE ->
                inputField.imeOptions = EditorInfo.IME_ACTION_DONE
            SumUpTextFieldAction.SEND ->
                inputField.imeOptions = EditorInfo.IME_ACTION_SEND
            else -> {}
        }
    }

    private fun obtainInputType(inputType: Int) {
        setInputType(getSumUpTextFieldInputTypeFromIndex(inputType))
    }

    /**
     * The close icon clears the text, and its visibility follows the text: checked once now, then
     * on every change through a watcher registered with addTextWatcher, which takes the single
     * inputTextWatcher slot.
     */
    private fun setUpClearableTextField() {
        setTrailingDrawable(
            R.drawable.sumup_ic_close_24, object : IconClickedListener {
                override fun onIconClicked(view: View) {
                    this@SumUpTextField.setText("")
                }
            },
            iconVisibilityCondition = {
                getText().isNotEmpty()
            }
        )
        addTextWatcher(
            object : TextWatcher {
                override fun afterTextChanged(editableText: Editable) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    text?.let {
                        setTrailingDrawableVisibility(text.isNotEmpty())
                    }
                }
            }
        )
    }

    /**
     * Keeps percentage input to at most two digits before one separator, accepting '.' or ','.
     * Corrections are written with setText inside the watcher, which re-enters onTextChanged with
     * the corrected text.
     */
    private fun setUpPercentageTextField() {
        setTrailingDrawable(
            R.drawable.sumup_ic_percentage,
            object : IconClickedListener {
                override fun onIconClicked(view: View) {}
            },
            iconVisibilityCondition = {
                it.hasFocus()
            }
        )
        inputField.apply {
            // The key listener only lets digits, '.' and ',' through.
            keyListener = DigitsKeyListener.getInstance("0123456789.,")

            addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                    if (!text.isNullOrEmpty()) {
                        val firstChar = text.first()
                        // A leading separator gets a zero in front: ".5" becomes "0.5".
                        if (firstChar.isDecimalPoint) {
                            inputField.setText("0$text")
                            inputField.setSelection(getInputFieldLength())
                        } else {
                            setInputMaxLength(text)

                            // A second separator, or any separator after index 2, is removed: in
                            // "12.5." the one at index 4 goes, and "123." loses the separator at
                            // index 3.
                            var separatorCount = 0
                            text.forEachIndexed { index: Int, character: Char ->
                                if (character.isDecimalPoint) {
                                    separatorCount++
                                    if (separatorCount > PERCENTAGE_DECIMAL_LIMIT ||
                                        index > PERCENTAGE_DECIMAL_CURSOR_POSITION
                                    ) {
                                        val invalidText = text.removeRange(index, index + 1)
                                        inputField.setText(invalidText.toString())
                                        inputField.setSelection(getInputFieldLength())
                                    }
                                }
                            }

                            addDecimalPointWhenNotInserted(text, separatorCount)
                            dropUnusedDecimalPoint(text, start)
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // A separator at index 1 allows 5 characters, as in "5.123", otherwise 6, as in
                // "12.345", so both forms allow three digits after the separator.
                private fun setInputMaxLength(text: CharSequence) {
                    if (text.length > 1 &&
                        text[1].isDecimalPoint
                    ) {
                        obtainTextFieldMaxLength(PERCENTAGE_MAX_LENGTH_LAST_DECIMAL.toString())
                    } else {
                        obtainTextFieldMaxLength(PERCENTAGE_MAX_LENGTH_BEFORE_DECIMAL.toString())
                    }
                }

                // Three characters with no separator get the locale's separator before the last
                // one: "123" becomes "12.3" where the separator is '.'.
                private fun addDecimalPointWhenNotInserted(
                    text: CharSequence,
                    separationCount: Int,
                ) {
                    if (text.length == PERCENTAGE_INSERTABLE_LENGTH &&
                        separationCount == 0 &&
                        !isLastCharDecimal(text)
                    ) {
                        val insertReplacement = StringBuffer(inputField.text)
                            .insert(
                                inputField.length() - 1,
                                separatorChar,
                            ).toString()
                        inputField.setText(insertReplacement)
                        inputField.setSelection(getInputFieldLength())
                    }
                }

                // Removes a trailing separator left after deleting the digit behind it;
                // cursorPosition is the start of the change. Deleting "3" from "12.3" gives "12."
                // at start 3, which becomes "12"; "1.5" cut to "1." at start 2 becomes "1".
                private fun dropUnusedDecimalPoint(text: CharSequence, cursorPosition: Int) {
                    if (isLastCharDecimal(text) && ((
                            text.length == PERCENTAGE_INSERTABLE_LENGTH &&
                                cursorPosition == PERCENTAGE_INSERTABLE_LENGTH
                            ) || (
                            text.length == PERCENTAGE_DECIMAL_CURSOR_POSITION &&
                                cursorPosition == PERCENTAGE_DECIMAL_CURSOR_POSITION
                            )
                        )
                    ) {
                        inputField.setText(text.dropLast(1))
                        inputField.setSelection(getInputFieldLength())
                    }
                }

                private fun getInputFieldLength(): Int {
                    return inputField.text.toString().length
                }

                private fun isLastCharDecimal(text: CharSequence): Boolean {
                    return text.last().isDecimalPoint
                }

                // The default locale's separator is used only for inserted separators; typed input
                // may use either '.' or ','.
                private val separatorChar: Char
                    get() = DecimalFormatSymbols.getInstance().decimalSeparator

                private val Char.isDecimalPoint
                    get() = this == '.' || this == ','
            })
        }
    }

    /**
     * The keyboard becomes numeric, the hint shows the current amount or zero formatted, and
     * AmountTextWatcher reformats each edit. factor is ten to the formatter's decimal places: 2
     * gives 100, and no formatter gives 1.
     */
    private fun setupAmountTextField() {
        setupCurrencySymbol()
        factor = 10.0.pow(currencyFormatter?.decimalPlaces ?: 0).toInt()
        inputField.apply {
            this.inputType = InputType.TYPE_CLASS_NUMBER
            this.setRawInputType(Configuration.KEYBOARD_12KEY)
            this.hint = currencyFormatter?.formatAmountDecimal(amount ?: BigDecimal.ZERO).orEmpty()

            addTextChangedListener(AmountTextWatcher())
        }
        // Long clicks are consumed, and on each finger lift the cursor is moved to the end in a
        // posted task, so it runs after the current touch handling. This listener takes the place
        // of the one set in init, so onTouch icon hits are not checked in amount mode.
        inputField.setOnLongClickListener { true }
        inputField.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                inputField.post {
                    inputField.setSelection(inputField.length())
                }
            }
            super@SumUpTextField.onTouchEvent(event)
        }
    }

    /**
     * The symbol goes to the suffix view when the formatter places it at the end, otherwise to the
     * prefix; an empty symbol hides that view.
     */
    private fun setupCurrencySymbol() {
        val currencySymbol = currencyFormatter?.currencySymbol.orEmpty()
        val isCurrencyPlacedAtEnd = currencyFormatter?.isCurrencyPlacedAtEnd ?: false
        if (isCurrencyPlacedAtEnd) {
            setSuffixText(currencySymbol)
        } else {
            setPrefixText(currencySymbol)
        }
    }

    private fun setPrefixText(prefixText: CharSequence?) {
        if (prefixText.isNullOrEmpty()) {
            prefixTv.gone()
        } else {
            prefixTv.visible()
            prefixTv.text = prefixText
        }
    }

    private fun setSuffixText(suffixText: CharSequence?) {
        if (suffixText.isNullOrEmpty()) {
            suffixTv.gone()
        } else {
            suffixTv.visible()
            suffixTv.text = suffixText
        }
    }

    /**
     * Turns each edit into an amount by keeping only the digits and scaling them by factor, then
     * writes the formatted amount back with the cursor at the end.
     */
    private inner class AmountTextWatcher : TextWatcher {

        private var formatted = ""

        override fun onTextChanged(userInput: CharSequence?, start: Int, before: Int, count: Int) {
            // Blank text returns early and leaves amount as it was.
            if (userInput.isNullOrBlank()) return

            // Everything but ASCII digits is dropped, so separators and currency symbols in the
            // formatted text do not count: "1,234.56" gives the digits 123456, which go with
            // factor to divideBigDecimal at scale 2.
            val digitsOnly = userInput.toString().replace(Regex("[^0-9]"), "")
            var cents = digitsOnly.getBigDecimal().divideBigDecimal(BigDecimal(factor), 2)
            // Zero input clears the field and sets amount to null without reformatting. With
            // allowZeroAmount only the exact digits "00" count as zero input; without it, any
            // value equal to zero does, such as "0.00".
            val zeroInput = (allowZeroAmount && digitsOnly == "00") ||
                (!allowZeroAmount && cents.stripTrailingZeros() == BigDecimal.ZERO)

            if (zeroInput) { // sanitize invalid input
                inputField.text.clear()
                amount = null
                return
            }

            // Handles a deletion that removed only a non-digit such as the separator. When the
            // digits still give the stored amount, fewer characters came in than went out, and the
            // text differs from the formatted amount, the last digit is dropped instead. If 1.23
            // shows as "1.23", deleting "." leaves the digits 123, so the amount becomes 0.12.
            if (cents.isEquals(amount ?: BigDecimal.ZERO) && wasCharacterDeleted(before, count, digitsOnly) &&
                userInput.toString() != currencyFormatter?.formatAmountDecimal(amount ?: BigDecimal.ZERO)
            ) {
                cents = dropLastDigit(digitsOnly)
            }
            // Above maxAmount the value is clamped once a limit has been set explicitly, otherwise
            // the last typed digit is dropped: with the default 999999.99 and factor 100, typing 1
            // after 999999.99 gives 9999999.91, which reverts to 999999.99.
            amount = if (cents.compareToBigDecimal(maxAmount) > 0) {
                if (isMaxAmountSet) maxAmount else dropLastDigit(digitsOnly)
            } else {
                cents
            }

            formatted = currencyFormatter?.formatAmountDecimal(amount ?: BigDecimal.ZERO) ?: ""
            // The watcher detaches itself around setText so writing the formatted text does not
            // run it again.
            with(inputField) {
                removeTextChangedListener(this@AmountTextWatcher)
                setText(formatted)
                setSelection(length())
                addTextChangedListener(this@AmountTextWatcher)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable) {
            doAfterTextChanged.invoke(editable)
        }

        /**
         * True when fewer characters were inserted than replaced and some digits remain.
         */
        private fun wasCharacterDeleted(before: Int, count: Int, digitsOnly: String) =
            !TextUtils.isEmpty(digitsOnly) && before > count

        /**
         * Drops the last digit and rescales: the digits 123 with factor 100 give 0.12.
         */
        private fun dropLastDigit(digitsOnly: String): BigDecimal =
            digitsOnly.substring(startIndex = 0, endIndex = digitsOnly.length - 1)
                .getBigDecimal()
                .divideBigDecimal(BigDecimal(factor), 2)
    }

    /**
     * Throws when no currencyFormatter is set. A value is stored and written as formatted text,
     * which AmountTextWatcher parses again, so amount ends up as the watcher's result, clamped
     * when a limit has been set; null clears both, and the watcher's blank check keeps amount
     * null.
     */
    fun setAmount(amount: BigDecimal?) {
        val formatter = currencyFormatter ?: throw RuntimeException("Currency Formatter not set")
        amount?.let {
            this.amount = amount
            inputField.setText(formatter.formatAmountDecimal(amount))
        } ?: run {
            this.amount = null
            inputField.setText(null)
        }
    }

    fun getAmount(): BigDecimal? = amount

    fun setInputType(inputType: SumUpTextFieldInputType) {
        when (inputType) {
            SumUpTextFieldInputType.TEXT -> inputField.inputType = InputType.TYPE_CLASS_TEXT
            SumUpTextFieldInputType.PASSWORD -> {
                // Assigning a password input type can switch the EditText to a monospace typeface,
                // so the earlier typeface is put back.
                val typefaceBeforeInputType = inputField.typeface
                inputField.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                inputField.typeface = typefaceBeforeInputType
            }
            SumUpTextFieldInputType.EMAIL -> inputField.inputType =
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            SumUpTextFieldInputType.PHONE -> inputField.inputType = InputType.TYPE_CLASS_PHONE
            SumUpTextFieldInputType.NUMBER -> inputField.inputType = InputType.TYPE_CLASS_NUMBER
            SumUpTextFieldInputType.NUMBER_DECIMAL -> {
                inputField.apply {
                    this.inputType =
                        EditorInfo.TYPE_NUMBER_FLAG_DECIMAL or
                        EditorInfo.TYPE_CLASS_NUMBER
                    // Appends the shared decimalDigitsInputFilter to the filters already present.
                    filters += decimalDigitsInputFilter
                }
            }
        }
    }

    fun setLabel(labelText: CharSequence?) {
        if (labelText.isNullOrEmpty()) {
            label.visibility = View.GONE
        } else {
            label.visibility = View.VISIBLE
            label.text = labelText
        }
    }

    fun setDescription(descriptionText: CharSequence?) {
        if (descriptionText.isNullOrEmpty()) {
            description.visibility = View.GONE
        } else {
            description.visibility = View.VISIBLE
            description.text = descriptionText
        }
    }

    fun setHint(hintText: CharSequence?) {
        inputField.hint = hintText
    }

    /**
     * Returns the text as shown, so in amount mode it is the formatted amount, not the digits.
     */
    fun getText() = inputField.text.toString()

    private fun obtainTextFieldState(textFieldState: Int) {
        setTextFieldState(getSumUpTextFieldStateFromIndex(textFieldState))
    }

    /**
     * Description drawables are cleared first so an icon from the previous state never stays. Only
     * DEFAULT and FOCUSED set enabled and focusable again; other states keep what an earlier state
     * set, so going from DISABLED to ERROR leaves the field disabled.
     */
    fun setTextFieldState(textFieldState: SumUpTextFieldState) {
        clearDescriptionCompoundDrawables()
        when (textFieldState) {
            SumUpTextFieldState.DEFAULT -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_text_field_background)
                description.setTextColor(defaultDescriptionTextColor)
                inputField.isEnabled = true
                inputField.isFocusable = true
                inputField.isFocusableInTouchMode = true
            }
            SumUpTextFieldState.FOCUSED -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_text_field_background)
                description.setTextColor(defaultDescriptionTextColor)
                inputField.isEnabled = true
                inputField.isFocusable = true
                inputField.isFocusableInTouchMode = true
                inputField.requestFocus()
            }
            SumUpTextFieldState.READ_ONLY -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_read_only_text_field_background)
                inputField.isFocusable = false
            }
            SumUpTextFieldState.DISABLED -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_disabled_text_field_background)
                inputField.isFocusable = false
                inputField.isEnabled = false
            }
            SumUpTextFieldState.ERROR -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_error_text_field_background)

                // The colour comes from a theme attribute resolved with references followed, and
                // its data is used directly as the colour for both the text and the icon tint.
                val colorTyped = TypedValue()
                context.theme.resolveAttribute(
                    R.attr.circuitUi_tokens_foreground_Danger,
                    colorTyped,
                    true
                )

                description.setTextColor(colorTyped.data)
                description.compoundDrawablePadding =
                    context.resources
                        .getDimension(R.dimen.sumup_text_field_description_compound_drawable_padding)
                        .toInt()

                val drawable = ViewUtils.getDrawable(context, R.drawable.sumup_ic_alert_16)
                drawable.setTint(colorTyped.data)
                description.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
            SumUpTextFieldState.CONFIRM -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_text_field_background)

                val colorTyped = TypedValue()
                context.theme.resolveAttribute(
                    R.attr.circuitUi_tokens_foreground_Success,
                    colorTyped,
                    true
                )

                description.setTextColor(colorTyped.data)
                description.compoundDrawablePadding =
                    context.resources
                        .getDimension(R.dimen.sumup_text_field_description_compound_drawable_padding)
                        .toInt()

                val drawable = ViewUtils.getDrawable(context, R.drawable.sumup_ic_confirm_16)
                drawable.setTint(colorTyped.data)
                description.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
            SumUpTextFieldState.WARNING -> {
                container.background =
                    ViewUtils.getDrawable(context, R.drawable.sumup_warning_text_field_background)

                val colorTyped = TypedValue()
                context.theme.resolveAttribute(
                    R.attr.circuitUi_tokens_foreground_Warning,
                    colorTyped,
                    true
                )

                description.setTextColor(colorTyped.data)
                description.compoundDrawablePadding =
                    context.resources
                        .getDimension(R.dimen.sumup_text_field_description_compound_drawable_padding)
                        .toInt()

                val drawable = ViewUtils
                    .getDrawable(context, R.drawable.sumup_ic_notify_rectangle_16)
                drawable.setTint(colorTyped.data)
                description.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
        }
    }

    private fun clearDescriptionCompoundDrawables() {
        description.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }

    /**
     * Only finger lifts inside an icon's hit area are consumed, trailing icon tested first;
     * returning false otherwise lets the EditText handle the touch as usual.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        if (motionEvent == null) {
            return false
        }
        if (view == null) {
            return false
        }
        if (motionEvent.action == MotionEvent.ACTION_UP &&
            isTrailingIconTouched(view, motionEvent.x.toInt(), motionEvent.y.toInt())
        ) {
            trailingIconClickedListener?.onIconClicked(view)
            return true
        }
        if (motionEvent.action == MotionEvent.ACTION_UP &&
            isLeadingIconTouched(view, motionEvent.x.toInt(), motionEvent.y.toInt())
        ) {
            leadingIconClickedListener?.onIconClicked(view)
            return true
        }
        return false
    }

    /**
     * Needs both an icon and a listener. x must fall in the icon-wide strip just inside the right
     * padding: width 300, padding 16 and icon 24 give 260 to 284. y is compared with the view's
     * top and bottom.
     */
    private fun isTrailingIconTouched(
        view: View,
        touchPointX: Int,
        touchPointY: Int,
    ): Boolean {
        trailingIcon ?: return false
        trailingIconClickedListener ?: return false
        val trailingIconBounds: Rect = trailingIcon!!.bounds

        return (
            touchPointX >= (view.width - trailingIconBounds.width() - view.paddingRight) && (
                touchPointX <=
                    (
                        view.width -
                            view.paddingRight
                        )
                ) && touchPointY >= view.top && touchPointY <= view.bottom
            )
    }

    /**
     * x must fall between the icon's left bound plus start padding and its width plus start
     * padding; bounds start at 0, so padding 16 and width 24 give 16 to 40.
     */
    private fun isLeadingIconTouched(view: View, touchPointX: Int, touchPointY: Int): Boolean {
        leadingIcon ?: return false
        leadingIconClickedListener ?: return false
        val leadingIconBounds = leadingIcon!!.bounds

        return (
            touchPointX >= (leadingIconBounds.left + view.paddingStart) && (
                touchPointX <=
                    (
                        leadingIconBounds.width() +
                            view.paddingStart
                        )
                ) && touchPointY >= view.top && touchPointY <= view.bottom
            )
    }

    /**
     * A value of 1 makes the field single-line, and text aligns to the top. With text present and
     * a trailing icon, that icon is wrapped in TopCompoundDrawable with PADDING_ICON as top
     * padding and set in the trailing slot.
     */
    private fun setMinLines(lines: Int) {
        inputField.apply {
            minLines = lines
            isSingleLine = lines == 1
            gravity = Gravity.TOP

            if (!text.isNullOrBlank() && trailingIcon != null) {
                TopCompoundDrawable(
                    drawable = trailingIcon!!,
                    context = context,
                    topPadding = PADDING_ICON,
                ).apply {
                    setBounds(0, 0, trailingIcon!!.intrinsicWidth, trailingIcon!!.intrinsicHeight)
                    inputField.setCompoundDrawables(leadingIcon, null, this, null)
                }
            }
        }
    }

    fun setActionListener(actionListener: TextView.OnEditorActionListener) {
        inputField.setOnEditorActionListener(actionListener)
    }

    /**
     * Only the latest watcher is remembered in inputTextWatcher, but every watcher added stays on
     * the field until removed.
     */
    fun addTextWatcher(textWatcher: TextWatcher) {
        inputTextWatcher = textWatcher
        inputField.addTextChangedListener(inputTextWatcher)
    }

    /**
     * Removes the given watcher and clears the remembered one whichever watcher it was.
     */
    fun removeTextWatcher(textWatcher: TextWatcher) {
        inputTextWatcher = null
        inputField.removeTextChangedListener(textWatcher)
    }

    /**
     * Without a formatter the action is attached as a new watcher and returned; with one it
     * becomes the action AmountTextWatcher calls after each change, and null is returned. For
     * amount fields, currencyFormatter must be set first to take the second path.
     */
    fun doAfterTextChanged(action: (Editable?) -> Unit): TextWatcher? =
        if (currencyFormatter == null) {
            inputField.doAfterTextChanged(action)
        } else {
            this.doAfterTextChanged = action
            null
        }

    /**
     * Replaces the focus listener installed in init, so after this call focus changes no longer
     * update icon visibility, the container's pressed state or doOnFocusChanged; only action runs.
     */
    fun doAfterFocusChanged(action: (Boolean) -> Unit) {
        inputField.setOnFocusChangeListener { _, hasFocus ->
            action.invoke(hasFocus)
        }
    }

    fun setText(text: String) {
        inputField.setText(text)
    }

    /**
     * A hidden icon is taken out of the compound drawables, not only marked invisible, so it takes
     * no space in the field.
     */
    fun setTrailingDrawableVisibility(isVisible: Boolean) {
        trailingIcon?.setVisible(isVisible, true)
        val trailingDrawable: Drawable? = if (isVisible) trailingIcon else null
        inputField.setCompoundDrawables(leadingIcon, null, trailingDrawable, null)
    }

    /**
     * The leading drawable is passed only when visible; the trailing slot keeps trailingIcon.
     */
    fun setLeadingDrawableVisibility(isVisible: Boolean) {
        trailingIcon?.setVisible(isVisible, true)
        val leadingDrawable = if (isVisible) leadingIcon else null
        inputField.setCompoundDrawables(leadingDrawable, null, trailingIcon, null)
    }

    companion object {
        /**
         * At most one separator is allowed in percentage input.
         */
        private const val PERCENTAGE_DECIMAL_LIMIT = 1
        /**
         * Highest index a separator may occupy, also the length checked when trimming a trailing
         * separator.
         */
        private const val PERCENTAGE_DECIMAL_CURSOR_POSITION = 2
        /**
         * Length at which a separator is inserted automatically, and the other length checked when
         * trimming.
         */
        private const val PERCENTAGE_INSERTABLE_LENGTH = 3
        private const val PERCENTAGE_MAX_LENGTH_BEFORE_DECIMAL = 6
        private const val PERCENTAGE_MAX_LENGTH_LAST_DECIMAL = 5
        /**
         * Limit used until maxAmount is set; going above it drops the last digit rather than
         * clamping.
         */
        private val DEFAULT_MAX_AMOUNT = "999999.99".toBigDecimal()
        private const val DEFAULT_LINE_COUNT = 1
        /**
         * Defaults passed to DecimalDigitsInputFilter as decimalPlaces and fractionalPlaces when
         * the attributes are absent.
         */
        private const val DEFAULT_DECIMAL_PLACES = 6
        private const val DEFAULT_FRACTIONAL_PLACES = 2
        private const val PADDING_ICON = 12
    }
}

private const val DEFAULT_DECIMAL_PLACES_VALUE: Int = 6

private const val DEFAULT_FRACTIONAL_PLACES_VALUE: Int = 2

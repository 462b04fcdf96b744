/*
 * Wraps an inflated search field with back and clear icons. Init reads the hint attribute, sets a
 * default clear action and adds a watcher that shows the clear icon only while the text is
 * non-empty. Callers can then replace the clear, back and search-key callbacks or add more text
 * watchers on the same field.
 */
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.fenvevo.designlib.circuitui.R

class SumUpSearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Default lazy mode, so the first lookup is synchronized; it must come after the inflate call
     * in init.
     */
    private val searchView: AppCompatEditText by lazy {
        findViewById(R.id.edit_search)
    }
    private val backView: AppCompatImageView by lazy {
        findViewById(R.id.iv_back)
    }
    private val clearView: AppCompatImageView by lazy {
        findViewById(R.id.iv_clear)
    }

    init {
        inflate(context, R.layout.sumup_search_bar, this)

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SumUpSearchBar,
            defStyleAttr,
            0
        ).run {
            try {
                setupSearchView(this)
            } finally {
                recycle()
            }
        }
    }

    private fun setupSearchView(typedArray: TypedArray) {
        searchView.hint = typedArray.getString(R.styleable.SumUpSearchBar_sumupHint)
        // Gives the clear icon a working clear action even if no caller sets one.
        setOnClearClickedListener()
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // Typing "a" shows the icon, clearing back to "" hides it; a null editable
                    // changes nothing.
                    clearView.visibility = if (it.isEmpty()) GONE else VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // not used
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // not used
            }
        })
    }

    public fun setOnClearClickedListener(listener: () -> Unit = {}) {
        // Each call replaces the previous listener; the text is cleared first, so the watcher has
        // already run before the callback.
        clearView.setOnClickListener {
            searchView.text?.clear()
            listener.invoke()
        }
    }

    public fun setOnBackClickedListener(listener: () -> Unit) {
        backView.setOnClickListener { listener.invoke() }
    }

    /**
     * Watchers add up; none are removed here.
     */
    public fun addTextChangedListener(textWatcher: TextWatcher) {
        searchView.addTextChangedListener(textWatcher)
    }

    public fun setOnSearchClickedListener(listener: () -> Unit = {}) {
        // Callback to listen to the Search button on keyboard
        searchView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener()
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                true
            } else {
                false
            }
        }
    }
}

/*
 * Builds one horizontal form row in code, with a label, a numeric text box or a tappable option
 * picker, and a unit suffix, and adds a Context.brandColor shorthand. bind takes a FieldSpec and
 * shows the picker for SELECT or the text box for every other type. It keeps the spec and the
 * picked index as state that value, setValue, setValueSilent and formatValue read later. User
 * edits reach onValueChanged through a text watcher or the picker dialog's callback; setValue
 * reports as well, while setValueSilent detaches the listener during its write. Before the first
 * bind, spec is null, and the type-dependent methods treat the field as a plain number box.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.content.Context
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tool.FieldSpec
import com.privifen.aftertaxcalc.tool.FieldType
import com.privifen.aftertaxcalc.tool.resolveLabel

/**
 * One row in an input form: a label, then EITHER a numeric [EditText] OR a tappable [SelectDialog]
 * picker (SELECT fields), and a unit suffix.
 */
class FormFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val labelView: TextView
    private val valueView: EditText
    private val selectorView: TextView
    private val suffixView: TextView

    /**
     * Null until the first bind; while it is null, the type-dependent methods take their numeric
     * branch.
     */
    private var spec: FieldSpec? = null
    /**
     * Option index for SELECT fields, kept between 0 and the last option index, or 0 when there
     * are no options.
     */
    private var selectedIndex = 0

    /** Invoked with the new numeric value after the user edits it or picks a SELECT option. */
    var onValueChanged: ((Double) -> Unit)? = null

    /** The watcher added by the last [bind]; a later bind removes it before adding its own. */
    private var textWatcher: TextWatcher? = null

    @JvmName("setOnValueChangedListener")
    fun setOnValueChanged(listener: (Double) -> Unit) { onValueChanged = listener }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        labelView = TextView(context).apply {
            setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
            minWidth = resources.getDimensionPixelSize(R.dimen.form_label_min_width)
            maxLines = 2
        }

        valueView = EditText(context).apply {
            setBackgroundResource(R.drawable.bg_input_field)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
            setPadding(dp(12), 0, dp(12), 0)
            layoutParams = LayoutParams(
                0, resources.getDimensionPixelSize(R.dimen.input_height), 1f
            )
            isSingleLine = true
            maxLines = 1
        }

        selectorView = TextView(context).apply {
            setBackgroundResource(R.drawable.bg_input_field)
            setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(12), 0, dp(12), 0)
            // The selector reuses the EditText's LayoutParams instance, so both take the same
            // weighted slot: zero width, weight 1 and the input height.
            layoutParams = valueView.layoutParams
            isVisible = false
            enableCardRipple(this)
        }

        suffixView = TextView(context).apply {
            setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dp(8), 0, 0, 0)
        }

        addView(labelView)
        // Both go in at index 1, so the selector ends up right before the EditText.
        addView(valueView, 1)
        addView(selectorView, 1)
        addView(suffixView)

        setPadding(0, dp(6), 0, dp(6))
    }

    /** Bind [spec] with an [initialValue] (option index for SELECT). */
    fun bind(spec: FieldSpec, initialValue: Double) {
        this.spec = spec
        labelView.setText(spec.labelRes)

        // Computed for every type, not only SELECT. toInt truncates, so 2.9 with three options
        // gives 2 and 7.0 is clamped to 2; with no options the upper bound becomes 0.
        selectedIndex = initialValue.toInt().coerceIn(0, (spec.options.size - 1).coerceAtLeast(0))

        when (spec.type) {
            FieldType.SELECT -> {
                valueView.isVisible = false
                selectorView.isVisible = true
                suffixView.isVisible = false
                selectorView.text = spec.options.getOrNull(selectedIndex)?.let { resolveLabel(it, context) } ?: ""
                suffixView.text = ""
                // The click listener is replaced on each bind. The dialog callback stores the
                // picked index, refreshes the shown label and reports the index as a Double.
                selectorView.setOnClickListener {
                    SelectDialog.show(
                        context,
                        labelView.text,
                        spec.options.map { resolveLabel(it, context) },
                        selectedIndex
                    ) { index ->
                        selectedIndex = index
                        selectorView.text = spec.options.getOrNull(index)?.let { resolveLabel(it, context) } ?: ""
                        onValueChanged?.invoke(index.toDouble())
                    }
                }
            }

            else -> {
                selectorView.isVisible = false
                valueView.isVisible = true
                suffixView.isVisible = spec.suffix.isNotEmpty()
                suffixView.text = spec.suffix

                // INT fields get an integer keyboard; every other non-SELECT type also allows a
                // decimal point.
                valueView.inputType = when (spec.type) {
                    FieldType.INT -> InputType.TYPE_CLASS_NUMBER
                    else -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                }
                valueView.hint = spec.hint
                valueView.isEnabled = spec.enabled
                valueView.alpha = if (spec.enabled) 1f else 0.5f

                // The text is set before the watcher is added, so the initial value does not fire
                // onValueChanged. A watcher from an earlier bind is removed, so edits fire once.
                textWatcher?.let(valueView::removeTextChangedListener)
                valueView.setText(formatValue(initialValue))
                valueView.setSelection(valueView.text.length)
                // Text that does not parse, such as an empty box or a lone decimal point, is
                // reported as 0.0.
                textWatcher = SimpleTextWatcher { text ->
                    onValueChanged?.invoke(text.toDoubleOrNull() ?: 0.0)
                }.also(valueView::addTextChangedListener)
            }
        }
    }

    /** Current value as a number. SELECT fields return the option index. */
    fun value(): Double = when (spec?.type) {
        FieldType.SELECT -> selectedIndex.toDouble()
        else -> valueView.text?.toString()?.toDoubleOrNull() ?: 0.0
    }

    /** Set a new value programmatically and notify [onValueChanged]. */
    fun setValue(value: Double) {
        when (spec?.type) {
            FieldType.SELECT -> {
                // Same clamping as bind: -1 becomes 0, and an index past the last option becomes
                // the last one.
                selectedIndex = value.toInt().coerceIn(0, ((spec?.options?.size ?: 1) - 1).coerceAtLeast(0))
                selectorView.text = spec?.options?.getOrNull(selectedIndex)?.let { resolveLabel(it, context) } ?: ""
            }
            else -> {
                valueView.setText(formatValue(value))
                valueView.setSelection(valueView.text.length)
            }
        }
        // Reports value() read back from the view, so a SELECT caller gets the clamped index
        // rather than the raw argument.
        onValueChanged?.invoke(value())
    }

    /**
     * Like [setValue] but does NOT fire [onValueChanged].
     */
    fun setValueSilent(value: Double) {
        // Nulling the property also silences the text watcher, because it calls onValueChanged
        // through this same property. The finally block restores the listener even if setting the
        // text throws.
        val listener = onValueChanged
        onValueChanged = null
        try {
            when (spec?.type) {
                FieldType.SELECT -> {
                    selectedIndex = value.toInt().coerceIn(0, ((spec?.options?.size ?: 1) - 1).coerceAtLeast(0))
                    selectorView.text = spec?.options?.getOrNull(selectedIndex)?.let { resolveLabel(it, context) } ?: ""
                }
                else -> {
                    valueView.setText(formatValue(value))
                    valueView.setSelection(valueView.text.length)
                }
            }
        } finally { onValueChanged = listener }
    }

    fun isInputEnabled(): Boolean = valueView.isEnabled

    fun setInputEnabled(enabled: Boolean) {
        // Only the text box is affected; the SELECT picker stays tappable.
        valueView.isEnabled = enabled
        valueView.alpha = if (enabled) 1f else 0.4f
    }

    fun setHint(hint: CharSequence?) {
        valueView.hint = hint
    }

    fun getHint(): CharSequence? = valueView.hint

    private fun formatValue(value: Double): String {
        // The value goes through Money.round before either formatting path.
        val rounded = Money.round(value)
        return when (spec?.type) {
            // toLong drops any fraction, so INT fields show plain digits.
            FieldType.INT -> rounded.toLong().toString()
            else -> {
                // Whole values are shown without decimals.
                if (rounded == kotlin.math.floor(rounded) && !rounded.isInfinite()) {
                    // A whole result such as 1500.0 becomes 1500. Infinities are excluded because
                    // floor leaves them unchanged and toLong would clamp them, so they go to
                    // Money.formatFixed, as NaN does.
                    rounded.toLong().toString()
                } else {
                    Money.formatFixed(rounded)
                }
            }
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

/** Brand color shorthand. */
fun Context.brandColor(): Int = ContextCompat.getColor(this, R.color.brand_600)

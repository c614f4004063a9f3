/*
 * Builds one tab of a bottom bar in code: a vertical, centered, clickable column with an icon view
 * over a single-line label. bind supplies the icon and text. Both bind and the overridden
 * setSelected end in applyState, which tints the icon and the label with the same selected or
 * unselected color, so the tint follows the view's selected state.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privifen.aftertaxcalc.R

/** One bottom navigation item: a tinted icon above a small label. */
class BottomNavTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val iconView: ImageView
    private val textView: TextView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true

        val outValue = TypedValue()
        // The ripple background is set only when the theme resolves selectableItemBackground;
        // otherwise the view keeps whatever background it already had.
        if (context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)) {
            background = ContextCompat.getDrawable(context, outValue.resourceId)
        }

        val iconSize = resources.getDimensionPixelSize(R.dimen.tab_icon_size)
        val gap = dp(2)
        val vPad = dp(6)

        iconView = ImageView(context).apply {
            layoutParams = LayoutParams(iconSize, iconSize)
        }
        textView = TextView(context).apply {
            textSize = 11f
            includeFontPadding = false
            isSingleLine = true
        }

        setPadding(0, vPad, 0, vPad)
        addView(iconView)
        addView(textView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = gap
        })
    }

    fun bind(iconRes: Int, label: CharSequence) {
        iconView.setImageResource(iconRes)
        textView.text = label
        applyState()
    }

    override fun setSelected(selected: Boolean) {
        // The superclass call comes first so that applyState reads the new isSelected value.
        super.setSelected(selected)
        applyState()
    }

    private fun applyState() {
        val color = ContextCompat.getColor(
            context, if (isSelected) R.color.tab_selected else R.color.tab_unselected
        )
        iconView.setColorFilter(color)
        textView.setTextColor(color)
    }

    /**
     * Converts density-independent pixels to whole pixels by truncating: 6 at density 2.625 gives
     * 15.75, which is stored as 15.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

/*
 * Builds a horizontal segmented control whose segments setItems creates from a label list, each an
 * equally weighted single-line TextView. setItems and every selection change end in applyState,
 * which gives only the segment at selectedIndex the thumb drawable, bold type, selected text color
 * and selected state. Taps go through select with notification and reach the onSelected callback;
 * setSelected moves the selection without calling it.
 */
package com.privifen.aftertaxcalc.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.privifen.aftertaxcalc.R

/**
 * Segmented control: a track (`bg_segment_track`) holding equal-width segments; the selected
 * segment gets `bg_segment_thumb` and bold text.
 */
class SegmentedView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val itemViews = mutableListOf<TextView>()
    private var selectedIndex = 0

    var onSelected: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.bg_segment_track)
        val h = resources.getDimensionPixelSize(R.dimen.segment_height)
        val pad = dp(4)
        setPadding(pad, pad, pad, pad)
        clipToPadding = true
        minimumHeight = h
    }

    /**
     * Populate the control with [labels]. [onChanged] fires with the selected index whenever the user
     * taps a different segment. Indices map positionally.
     */
    fun setItems(labels: List<CharSequence>, initialIndex: Int = 0, onChanged: (Int) -> Unit) {
        removeAllViews()
        itemViews.clear()
        // Clamps the start index: 5 with three labels becomes 2, and an empty list gives 0.
        selectedIndex = initialIndex.coerceIn(0, (labels.size - 1).coerceAtLeast(0))

        labels.forEachIndexed { index, text ->
            val item = TextView(context).apply {
                this.text = text
                textSize = 13f
                includeFontPadding = false
                gravity = Gravity.CENTER
                isSingleLine = true
                maxLines = 1
                setPadding(dp(6), 0, dp(6), 0)
                layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f).also {
                    // Every segment after the first is offset by 2dp, which leaves a gap between
                    // neighbours.
                    it.marginStart = if (index == 0) 0 else dp(2)
                }
                // The listener reads onSelected at tap time, so the callback assigned after this
                // loop is the one that fires.
                setOnClickListener { select(index, notify = true) }
            }
            itemViews += item
            addView(item)
        }
        this.onSelected = onChanged
        applyState()
    }

    fun getSelected(): Int = selectedIndex

    fun setSelected(index: Int) {
        // Overloads View.setSelected with an Int index. It is clamped the same way as in setItems
        // and does not notify.
        select(index.coerceIn(0, (itemViews.size - 1).coerceAtLeast(0)), notify = false)
    }

    private fun select(index: Int, notify: Boolean) {
        // Only a user tap on the already selected segment is ignored; silent calls always re-apply
        // the state.
        if (index == selectedIndex && notify) return
        selectedIndex = index
        applyState()
        if (notify) onSelected?.invoke(index)
    }

    private fun applyState() {
        itemViews.forEachIndexed { index, item ->
            val selected = index == selectedIndex
            item.setTextColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.segment_selected_text else R.color.segment_unselected_text
                )
            )
            item.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            item.background = if (selected) {
                ContextCompat.getDrawable(context, R.drawable.bg_segment_thumb)
            } else null
            item.isSelected = selected
        }
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()
}

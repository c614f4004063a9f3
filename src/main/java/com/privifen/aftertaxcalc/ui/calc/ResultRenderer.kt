/*
 * Renders a list of result rows into a vertical LinearLayout, replacing whatever the container
 * held before. render clears the container and shows a placeholder text when the list is empty.
 * Otherwise it builds one view per row through buildRow, with a thin divider between consecutive
 * rows. buildRow either makes a single text line for unlabeled rows or a horizontal label/value
 * pair, using applyStyle to map the row style to a text appearance and colour. dp converts the
 * density-independent sizes used throughout to pixels.
 */
package com.privifen.aftertaxcalc.ui.calc

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tool.ResultRow
import com.privifen.aftertaxcalc.tool.RowStyle

/** 统一渲染"计算结果"区域 */
object ResultRenderer {

    fun render(container: LinearLayout, rows: List<ResultRow>) {
        val ctx = container.context
        // Clearing first means repeated calls never stack views: the container always shows only
        // the latest rows.
        container.removeAllViews()
        if (rows.isEmpty()) {
            container.addView(TextView(ctx).apply {
                setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
                setText(R.string.result_placeholder)
            })
            return
        }
        rows.forEachIndexed { index, row ->
            container.addView(buildRow(ctx, row))
            // Dividers go only between rows, so three rows produce two dividers and a single row
            // produces none.
            if (index != rows.lastIndex) container.addView(divider(ctx))
        }
    }

    private fun buildRow(ctx: Context, row: ResultRow): View {
        val isHighlight = row.style == RowStyle.HIGHLIGHT
        // 说明行或较长的值需要限制宽度并顶部对齐
        val isCaptionOrLongValue = row.style == RowStyle.CAPTION
            || row.value.length > 16
        // A row with an empty label becomes one padded text line, caption-styled or secondary, and
        // its value style is not applied.
        return if (row.label.isEmpty()) {
            TextView(ctx).apply {
                text = row.value
                setPadding(0, dp(ctx, 8), 0, dp(ctx, 8))
                if (row.style == RowStyle.CAPTION) setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
                else setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
            }
        } else {
            val labelView = TextView(ctx).apply {
                text = row.label
                setTextAppearance(R.style.TextAppearance_TaxCalc_Secondary)
                // Zero width with weight 1 lets the label take all space the value leaves, pushing
                // the value to the end.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f
                )
            }
            val valueView = TextView(ctx).apply {
                text = row.value
                gravity = Gravity.END
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                applyStyle(this, row.style)
                // Example: a 20-character value exceeds 16, so the value is capped at 220dp and
                // wraps, the label is capped at 100dp and the row aligns to the top.
                if (isHighlight || isCaptionOrLongValue) {
                    maxWidth = dp(ctx, 220)
                }
            }
            if (isCaptionOrLongValue) {
                labelView.maxWidth = dp(ctx, 100)
            }
            LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                // Top alignment keeps the label level with the first line of a wrapped value.
                gravity = if (isCaptionOrLongValue) Gravity.TOP else Gravity.CENTER_VERTICAL
                setPadding(0, dp(ctx, 8), 0, dp(ctx, 8))
                addView(labelView)
                addView(valueView)
            }
        }
    }

    private fun applyStyle(tv: TextView, style: RowStyle) {
        when (style) {
            RowStyle.NORMAL -> {
                tv.setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
                // The colour is set after the appearance so it overrides any colour the appearance
                // defines.
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.text_primary))
            }
            RowStyle.HIGHLIGHT -> {
                tv.setTextAppearance(R.style.TextAppearance_TaxCalc_Amount)
            }
            RowStyle.POSITIVE -> {
                tv.setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.result_positive))
            }
            RowStyle.NEGATIVE -> {
                tv.setTextAppearance(R.style.TextAppearance_TaxCalc_Body)
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.error))
            }
            RowStyle.CAPTION -> {
                tv.setTextAppearance(R.style.TextAppearance_TaxCalc_Caption)
            }
        }
    }

    private fun divider(ctx: Context): View = View(ctx).apply {
        // The height of 1 is raw pixels rather than dp, so the line stays one pixel thick on any
        // screen while its margins scale.
        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            1
        )
        lp.topMargin = dp(ctx, 8)
        lp.bottomMargin = dp(ctx, 8)
        layoutParams = lp
        setBackgroundColor(ContextCompat.getColor(ctx, R.color.divider))
    }

    /**
     * applyDimension returns a float and toInt truncates it, e.g. 8dp at density 2.625 gives 21
     * and 100dp gives 262.
     */
    private fun dp(ctx: Context, value: Int): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), ctx.resources.displayMetrics
    ).toInt()
}

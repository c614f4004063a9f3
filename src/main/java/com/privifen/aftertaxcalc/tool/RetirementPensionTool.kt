/*
 * Estimates a pension with a simplified formula. Contribution months are turned into years, the
 * monthly amount is 1% of the base per year, and the yearly amount is twelve monthly payments.
 * Both amounts go through Money.round and are shown in seven rows that end with two captions.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money

/**
 * 退休金测算 —— 简化版。
 *
 *   缴费年限 = 累计缴费月数 ÷ 12
 *   月养老金 = pensionBase × 缴费年限 × 1%
 */
internal object RetirementPensionTool : (Context, Map<String, Double>) -> List<ResultRow> {

    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        // Age feeds only the display row and takes no part in the formula; toInt shows 60.5 as 60.
        val age = params["age"] ?: 60.0
        val pensionBase = params["pension_base"] ?: 0.0
        // Negative months are clamped to zero, so 300 months gives 25 years.
        val years = (params["months_served"] ?: 0.0).coerceAtLeast(0.0) / 12.0

        // With a base of 8000 and 25 years, 8000 × 25 × 0.01 gives 2000 a month and 24000 a year.
        val monthly = Money.round(pensionBase * years * 0.01)
        // The yearly figure is built from the already rounded monthly one.
        val yearly = Money.round(monthly * 12)

        return listOf(
            ResultRow(
                label = ctx.getString(R.string.tool_r_pen_month),
                value = ToolRegistry.yuan(monthly),
                style = RowStyle.HIGHLIGHT,
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_pen_year),
                value = ToolRegistry.yuan(yearly),
                style = RowStyle.POSITIVE,
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_pen_age),
                value = ctx.getString(R.string.unit_years_old, age.toInt()),
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_pen_years),
                value = ctx.getString(R.string.unit_years, Money.round(years).toInt()),
            ),
            ResultRow(
                label = ctx.getString(R.string.tool_r_pen_base),
                value = ToolRegistry.yuan(pensionBase),
            ),
            ResultRow(
                label = "",
                value = ctx.getString(R.string.tool_r_pen_note),
                style = RowStyle.CAPTION,
            ),
            ResultRow(
                label = "",
                value = ctx.getString(R.string.tool_r_disclaimer),
                style = RowStyle.CAPTION,
            ),
        )
    }
}

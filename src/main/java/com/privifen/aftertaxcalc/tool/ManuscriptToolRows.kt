/*
 * Builds the result rows for the manuscript-income tool: the "income" entry goes through
 * WithholdingIncomeCalculator with the MANUSCRIPT type. Each field of the result becomes one
 * labelled row, formatted with ToolRegistry.yuan or Money.formatRate. Two caption rows follow the
 * figures.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.WithholdingIncomeCalculator
import com.privifen.aftertaxcalc.tax.WithholdingIncomeType

/**
 * A missing income counts as 0.0. The tax row comes first with HIGHLIGHT style, then net income
 * with POSITIVE style, then the breakdown rows.
 */
internal val ManuscriptToolRows = { ctx: Context, p: Map<String, Double> ->
    val r = WithholdingIncomeCalculator.calculate(
        WithholdingIncomeType.MANUSCRIPT,
        p["income"] ?: 0.0,
    )
    listOf(
        ResultRow(ctx.getString(R.string.tool_r_ms_tax), ToolRegistry.yuan(r.tax), RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_ms_net), ToolRegistry.yuan(r.netIncome), RowStyle.POSITIVE),
        ResultRow(ctx.getString(R.string.tool_r_ms_expense), ToolRegistry.yuan(r.expenseDeducted)),
        ResultRow(ctx.getString(R.string.tool_r_ms_base), ToolRegistry.yuan(r.taxableIncome)),
        ResultRow(ctx.getString(R.string.tool_r_ms_rate), Money.formatRate(r.bracket.rate)),
        ResultRow(ctx.getString(R.string.tool_r_ms_annual), ToolRegistry.yuan(r.annualIncluded)),
        ResultRow("", ctx.getString(R.string.tool_r_ms_note), RowStyle.CAPTION),
        ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
    )
}

package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.WithholdingIncomeCalculator
import com.privifen.aftertaxcalc.tax.WithholdingIncomeType

/**
 * 劳务报酬：按预扣预缴口径计算，复用 WithholdingIncomeCalculator。
 */
internal val LaborToolRows: (Context, Map<String, Double>) -> List<ResultRow> = { ctx, p ->
    val r = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.LABOR, p["income"] ?: 0.0)
    listOf(
        ResultRow(ctx.getString(R.string.tool_r_labor_tax), ToolRegistry.yuan(r.tax), RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_labor_net), ToolRegistry.yuan(r.netIncome), RowStyle.POSITIVE),
        ResultRow(ctx.getString(R.string.tool_r_labor_expense), ToolRegistry.yuan(r.expenseDeducted)),
        ResultRow(ctx.getString(R.string.tool_r_labor_base), ToolRegistry.yuan(r.taxableIncome)),
        ResultRow(ctx.getString(R.string.tool_r_labor_rate), Money.formatRate(r.bracket.rate)),
        ResultRow(ctx.getString(R.string.tool_r_labor_annual), ToolRegistry.yuan(r.annualIncluded)),
        ResultRow("", ctx.getString(R.string.tool_r_labor_note), RowStyle.CAPTION),
        ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
    )
}

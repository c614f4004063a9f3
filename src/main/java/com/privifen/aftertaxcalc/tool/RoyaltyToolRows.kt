/*
 * Lays out the results for royalty income. A single "income" value, or 0.0 when the key is absent,
 * goes to WithholdingIncomeCalculator with the ROYALTY type. The rows show the tax, net income,
 * deducted expense, taxable base, bracket rate and annual included amount, then two caption rows.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.WithholdingIncomeCalculator
import com.privifen.aftertaxcalc.tax.WithholdingIncomeType

internal object RoyaltyToolRows : (Context, Map<String, Double>) -> List<ResultRow> {
    override fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        val income = params["income"] ?: 0.0
        // Every figure shown comes from this one result, c, and this object does no arithmetic of
        // its own.
        val c = WithholdingIncomeCalculator.calculate(WithholdingIncomeType.ROYALTY, income)
        // Only the tax and net rows set a style; the four rows after them pass none.
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_roy_tax), ToolRegistry.yuan(c.tax), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_roy_net), ToolRegistry.yuan(c.netIncome), RowStyle.POSITIVE),
            ResultRow(ctx.getString(R.string.tool_r_roy_expense), ToolRegistry.yuan(c.expenseDeducted)),
            ResultRow(ctx.getString(R.string.tool_r_roy_base), ToolRegistry.yuan(c.taxableIncome)),
            ResultRow(ctx.getString(R.string.tool_r_roy_rate), Money.formatRate(c.bracket.rate)),
            ResultRow(ctx.getString(R.string.tool_r_roy_annual), ToolRegistry.yuan(c.annualIncluded)),
            ResultRow("", ctx.getString(R.string.tool_r_roy_note), RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
        )
    }
}

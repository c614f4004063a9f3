/*
 * Feeds income and cost to BusinessIncomeCalculator and lays its result out as display rows, with
 * the tax highlighted, net income marked positive, the bracket's rate and quick deduction, and two
 * captions at the end.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.BusinessIncomeCalculator
import com.privifen.aftertaxcalc.tax.Money

/** 个体工商户经营所得 */
internal object BusinessTool {
    fun invoke(ctx: Context, params: Map<String, Double>): List<ResultRow> {
        // Missing income or cost defaults to 0.0, and the calculator takes them by position,
        // income first and cost second.
        val r = BusinessIncomeCalculator.calculate(
            params["income"] ?: 0.0,
            params["cost"] ?: 0.0,
        )
        // Row order here is the display order; the bracket rate goes through Money.formatRate,
        // while every other amount is formatted by ToolRegistry.yuan.
        return listOf(
            ResultRow(ctx.getString(R.string.tool_r_bus_tax), ToolRegistry.yuan(r.tax), RowStyle.HIGHLIGHT),
            ResultRow(ctx.getString(R.string.tool_r_bus_net), ToolRegistry.yuan(r.netIncome), RowStyle.POSITIVE),
            ResultRow(ctx.getString(R.string.tool_r_bus_gross), ToolRegistry.yuan(r.grossIncome)),
            ResultRow(ctx.getString(R.string.tool_r_bus_cost), ToolRegistry.yuan(r.cost)),
            ResultRow(ctx.getString(R.string.tool_r_bus_taxable), ToolRegistry.yuan(r.taxableIncome)),
            ResultRow(ctx.getString(R.string.tool_r_bus_rate), Money.formatRate(r.bracket.rate)),
            ResultRow(ctx.getString(R.string.tool_r_bus_quick), ToolRegistry.yuan(r.bracket.quickDeduction)),
            ResultRow("", ctx.getString(R.string.tool_r_bus_note), RowStyle.CAPTION),
            ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
        )
    }
}

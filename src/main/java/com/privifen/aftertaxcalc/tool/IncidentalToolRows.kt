package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.FlatRateIncomeCalculator
import com.privifen.aftertaxcalc.tax.Money

/** 偶然所得。 */
internal val IncidentalToolRows: (Context, Map<String, Double>) -> List<ResultRow> = { ctx, p ->
    val r = FlatRateIncomeCalculator.incidentalIncome(p["income"] ?: 0.0)
    listOf(
        ResultRow(ctx.getString(R.string.tool_r_inc_tax), ToolRegistry.yuan(r.tax), RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_inc_net), ToolRegistry.yuan(r.netIncome), RowStyle.POSITIVE),
        ResultRow(ctx.getString(R.string.tool_r_inc_rate), Money.formatRate(r.rate)),
        ResultRow("", ctx.getString(R.string.tool_r_inc_note), RowStyle.CAPTION),
        ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
    )
}

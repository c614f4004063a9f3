package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.FlatRateIncomeCalculator
import com.privifen.aftertaxcalc.tax.Money

/** 股息红利所得。 */
internal val DividendToolRows: (Context, Map<String, Double>) -> List<ResultRow> = { ctx, p ->
    val r = FlatRateIncomeCalculator.dividendIncome(p["income"] ?: 0.0)
    listOf(
        ResultRow(ctx.getString(R.string.tool_r_div_tax), ToolRegistry.yuan(r.tax), RowStyle.HIGHLIGHT),
        ResultRow(ctx.getString(R.string.tool_r_div_net), ToolRegistry.yuan(r.netIncome), RowStyle.POSITIVE),
        ResultRow(ctx.getString(R.string.tool_r_div_rate), Money.formatRate(r.rate)),
        ResultRow("", ctx.getString(R.string.tool_r_div_note), RowStyle.CAPTION),
        ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION),
    )
}

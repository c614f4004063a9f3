/*
 * Builds the result rows for the mortgage tool. The loan comes directly from mtg_amount or, in
 * house-price mode, from MortgageCalculator.loanFromHousePrice. MortgageCalculator.calculateLoan
 * then builds an equal-payment schedule. Rows summarise the payment totals and add house-price
 * details only in price mode. They end with the last scheduled payment and two caption rows.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.R
import com.privifen.aftertaxcalc.tax.Money
import com.privifen.aftertaxcalc.tax.MortgageCalculator
import com.privifen.aftertaxcalc.tax.RepaymentMethod

/**
 * Missing values default to rate 3.5, year index 5 and down payment 30. The down percentage is
 * clamped to 0..100, and the year index is clamped to the bounds of MORTGAGE_YEARS.
 */
internal val MortgageToolRows = { ctx: Context, p: Map<String, Double> ->
    val priceMode = (p["mtg_mode"] ?: 0.0) >= 0.5
    val rate = p["mtg_rate"] ?: 3.5
    val yearIdx = (p["mtg_years"] ?: 5.0).toInt().coerceIn(0, ToolRegistry.MORTGAGE_YEARS.lastIndex)
    val years = ToolRegistry.MORTGAGE_YEARS[yearIdx]
    val housePrice = p["mtg_price"] ?: 0.0
    val area = p["mtg_area"] ?: 0.0
    val downPct = (p["mtg_down"] ?: 30.0).coerceIn(0.0, 100.0)

    val loanAmount = if (priceMode) {
        MortgageCalculator.loanFromHousePrice(housePrice, area, downPct)
    } else {
        p["mtg_amount"] ?: 0.0
    }

    val result = MortgageCalculator.calculateLoan(
        principal = loanAmount,
        annualRate = rate,
        years = years,
        method = RepaymentMethod.EQUAL_PAYMENT,
    )
    val last = result.schedule.lastOrNull()
    buildList {
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_monthly), ToolRegistry.yuan(result.monthlyPayment), RowStyle.HIGHLIGHT))
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_interest), ToolRegistry.yuan(result.totalInterest), RowStyle.POSITIVE))
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_total), ToolRegistry.yuan(result.totalPayment)))
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_principal), ToolRegistry.yuan(result.loanAmount)))
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_years), ctx.getString(R.string.unit_years, years)))
        if (priceMode) {
            add(ResultRow(ctx.getString(R.string.mortgage_row_price), ToolRegistry.yuan(housePrice)))
            // The unit-price row is skipped when the area is zero or negative.
            if (area > 0.0) {
                add(ResultRow(ctx.getString(R.string.mortgage_row_unit_price), ToolRegistry.yuan(MortgageCalculator.unitPrice(housePrice, area))))
            }
            add(ResultRow(ctx.getString(R.string.mortgage_row_down), ctx.getString(R.string.unit_percent, Money.formatPercentNumber(downPct))))
        }
        // An empty schedule leaves last null, so this row shows "-" instead of an amount.
        add(ResultRow(ctx.getString(R.string.tool_r_mtg_last), last?.let { ToolRegistry.yuan(it.payment) } ?: "-"))
        add(ResultRow("", ctx.getString(R.string.tool_r_mtg_note), RowStyle.CAPTION))
        add(ResultRow("", ctx.getString(R.string.tool_r_disclaimer), RowStyle.CAPTION))
    }
}

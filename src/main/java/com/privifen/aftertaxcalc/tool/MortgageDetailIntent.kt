/*
 * Turns the mortgage tool's parameter map into an intent for MortgageDetailActivity. It uses the
 * same mode check, defaults and clamping as MortgageToolRows, so both derive the loan the same
 * way.
 */
package com.privifen.aftertaxcalc.tool

import android.content.Context
import com.privifen.aftertaxcalc.tax.MortgageCalculator
import com.privifen.aftertaxcalc.tax.MortgageInput
import com.privifen.aftertaxcalc.ui.mortgage.MortgageDetailActivity

/**
 * mtg_years is an index into MORTGAGE_YEARS: a stored 7.9 truncates to 7, and an index past the
 * end clamps to the last entry.
 */
internal val MortgageDetailIntent = { ctx: Context, p: Map<String, Double> ->
    val priceMode = (p["mtg_mode"] ?: 0.0) >= 0.5
    val housePrice = p["mtg_price"] ?: 0.0
    val downPct = (p["mtg_down"] ?: 30.0).coerceIn(0.0, 100.0)
    val amount = if (priceMode) {
        val area = p["mtg_area"] ?: 0.0
        MortgageCalculator.loanFromHousePrice(housePrice, area, downPct)
    } else {
        p["mtg_amount"] ?: 0.0
    }
    val input = MortgageInput(
        loanAmount = amount,
        annualRate = p["mtg_rate"] ?: 3.5,
        years = ToolRegistry.MORTGAGE_YEARS[(p["mtg_years"] ?: 5.0).toInt().coerceIn(0, ToolRegistry.MORTGAGE_YEARS.lastIndex)],
    )
    MortgageDetailActivity.intent(ctx, input, true)
}

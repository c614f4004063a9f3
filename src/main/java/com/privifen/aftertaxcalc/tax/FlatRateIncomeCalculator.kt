/*
 * Both income kinds go through flat() and differ only in the rate constant passed.
 */
package com.privifen.aftertaxcalc.tax

/** 股息红利所得与偶然所得：按次全额适用 20% 比例税率，负数按 0 计。 */
object FlatRateIncomeCalculator {

    fun dividendIncome(income: Double): FlatRateIncomeResult = flat(income, TaxTables.DIVIDEND_RATE)

    fun incidentalIncome(income: Double): FlatRateIncomeResult = flat(income, TaxTables.FLAT_RATE)

    private fun flat(income: Double, rate: Double): FlatRateIncomeResult {
        // Negative income clamps to 0, which gives zero tax and zero net.
        val gross = income.coerceAtLeast(0.0)
        val tax = Money.round(gross * rate)
        // Net subtracts the already rounded tax from the clamped gross.
        return FlatRateIncomeResult(tax = tax, netIncome = Money.round(gross - tax), rate = rate)
    }
}

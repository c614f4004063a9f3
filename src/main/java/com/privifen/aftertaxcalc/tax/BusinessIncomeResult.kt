/*
 * Holds one business-income tax calculation: the clamped income and cost, the taxable amount, the
 * bracket, the tax and the net income.
 */
package com.privifen.aftertaxcalc.tax

data class BusinessIncomeResult(
    val grossIncome: Double,
    val cost: Double,
    val taxableIncome: Double,
    val bracket: TaxBracket,
    val tax: Double,
    val netIncome: Double
)
